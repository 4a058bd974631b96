// Stand-in for Google Play services' com.google.android.gms.drive.Drive (Google Drive, a sign-in
// cloud service, is not reachable here). Each Google account's Drive app folder is a folder on
// this machine, <drive.dir>/<account> (system property drive.dir, default
// stubs/backend/data/drive), so that a backup one run of the app uploads can be found and
// downloaded by the next. A file there is named <created>-<seq>-<title>; a query by title lists
// the newest first. The calls need a connected GoogleApiClient, as the real ones do, and hand
// their results to callbacks through the main looper.
package com.google.android.gms.drive;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Filter;
import com.google.android.gms.drive.query.Query;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Drive {

    public static final Api API = new Api("Drive.API");
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private static final Status SUCCESS = new Status(0);
    private static final Status FAILED = new Status(8);
    private static int seq;

    public static final DriveApi DriveApi = new DriveApi() {
        @Override
        public PendingResult<Status> requestSync(GoogleApiClient client) {
            // This stub only checks the client and creates the folder, so nothing is synced;
            // Drive's requestSync fetches the latest metadata from the server.
            folder(client);
            return done(SUCCESS);
        }

        @Override
        public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
            // Only this account's app folder is searched, whereas a Drive query covers all files
            // the app can see.
            File[] files = folder(client).listFiles();
            final List<Metadata> found = new ArrayList<Metadata>();
            if (files != null) {
                Arrays.sort(files, Collections.reverseOrder());
                for (final File f : files) {
                    String[] parts = f.getName().split("-", 3);
                    if (parts.length == 3 && matches(query, parts[2])) {
                        found.add(new Metadata() {
                            @Override
                            public DriveId getDriveId() {
                                return new DriveId(f);
                            }
                        });
                    }
                }
            }
            final MetadataBuffer buffer = new MetadataBuffer() {
                @Override
                public int getCount() {
                    return found.size();
                }

                @Override
                public Metadata get(int position) {
                    return found.get(position);
                }

                @Override
                public void release() {
                }
            };
            return done((MetadataBufferResult) new MetadataBufferResult() {
                @Override
                public MetadataBuffer getMetadataBuffer() {
                    return buffer;
                }

                @Override
                public Status getStatus() {
                    return SUCCESS;
                }
            });
        }

        @Override
        public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
            folder(client);
            return done(contentsResult(new Contents(null, null)));
        }

        @Override
        public DriveFile getFile(GoogleApiClient client, DriveId id) {
            folder(client);
            return new StoredFile(id.file);
        }

        @Override
        public DriveFolder getAppFolder(final GoogleApiClient client) {
            final File folder = folder(client);
            return new DriveFolder() {
                @Override
                public PendingResult<DriveFileResult> createFile(GoogleApiClient c, MetadataChangeSet changeSet, DriveContents contents) {
                    String title = changeSet.title == null ? "Untitled" : changeSet.title.replace('/', '_');
                    final File f;
                    synchronized (Drive.class) {
                        f = new File(folder, String.format(java.util.Locale.ROOT, "%013d-%04d-%s", System.currentTimeMillis(), ++seq % 10000, title));
                    }
                    final boolean written = ((Contents) contents).writeTo(f);
                    return done((DriveFileResult) new DriveFileResult() {
                        @Override
                        public DriveFile getDriveFile() {
                            return new StoredFile(f);
                        }

                        @Override
                        public Status getStatus() {
                            return written ? SUCCESS : FAILED;
                        }
                    });
                }
            };
        }
    };

    private static boolean matches(Query query, String title) {
        for (Filter filter : query.filters) {
            // In this stub a filter on any field other than title lets every file pass, while
            // Drive applies each filter.
            if ("title".equals(filter.field) && !title.equals(String.valueOf(filter.value))) {
                return false;
            }
        }
        return true;
    }

    /** The account's app folder; the calls need a connected client. */
    private static File folder(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        File folder = new File(System.getProperty("drive.dir", "stubs/backend/data/drive"), client.getAccountName());
        folder.mkdirs();
        return folder;
    }

    private static <R extends Result> PendingResult<R> done(final R result) {
        return new PendingResult<R>() {
            @Override
            public void setResultCallback(final ResultCallback<? super R> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        };
    }

    private static DriveApi.DriveContentsResult contentsResult(final DriveContents contents) {
        return new DriveApi.DriveContentsResult() {
            @Override
            public DriveContents getDriveContents() {
                return contents;
            }

            @Override
            public Status getStatus() {
                return contents == null ? FAILED : SUCCESS;
            }
        };
    }

    /** A file in an app folder. */
    private static final class StoredFile implements DriveFile {
        private final File file;

        StoredFile(File file) {
            this.file = file;
        }

        @Override
        public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
            folder(client);
            if (mode == MODE_WRITE_ONLY) {
                return done(contentsResult(new Contents(file, null)));
            }
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                // Progress is reported once, after the whole file has been read, rather than while
                // it downloads as in Drive.
                if (listener != null) {
                    listener.onProgress(bytes.length, bytes.length);
                }
                return done(contentsResult(new Contents(file, bytes)));
            } catch (IOException e) {
                return done(contentsResult(null));
            }
        }
    }

    /** Contents read from a file (bytes) or to be written: kept in memory until commit or createFile. */
    private static final class Contents implements DriveContents {
        private final File file;
        private final byte[] bytes;
        private final ByteArrayOutputStream written = new ByteArrayOutputStream();

        Contents(File file, byte[] bytes) {
            this.file = file;
            this.bytes = bytes;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(bytes == null ? new byte[0] : bytes);
        }

        @Override
        public OutputStream getOutputStream() {
            return written;
        }

        @Override
        public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet) {
            // The change set is ignored here, so a new title or other metadata is not applied as
            // Drive would apply it.
            folder(client);
            return done(file != null && writeTo(file) ? SUCCESS : FAILED);
        }

        /**
         * This stub does nothing here, while Drive closes the contents and drops their changes.
         */
        @Override
        public void discard(GoogleApiClient client) {
        }

        boolean writeTo(File f) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                written.writeTo(out);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private Drive() {
    }
}
