/*
 * Moves media from an older "LetChat" folder on external storage into the app's current Media
 * tree, then clears that old folder. onHandleIntent starts a background thread that runs one copy
 * method per media kind and direction. Each copy method maps an old subfolder to a destination
 * under the parent of MethodHelper.getRootPath, and all of them share copyFilesToDirectory.
 * Folders for sent items get a .nomedia marker, folders for received items do not. The sync status
 * and the cleanup of old files both run in onHandleIntent itself, next to the thread start.
 */
package com.galsano.letchat.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SyncFoldersServices extends IntentService implements SharedKeys, Constants {




    /**
     * The service instance serves as the Context for the background thread and the helper calls.
     */
    private Context context = this;

    public SyncFoldersServices() {
        super("SyncFoldersServices");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The copy work runs on its own thread, so onHandleIntent carries on as soon as start()
        // returns.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // getExternalStoragePublicDirectory(type) resolves to a subfolder named after the
                // type in the external storage root, so the old path ends in "/mounted/LetChat".
                File d = Environment.getExternalStoragePublicDirectory("mounted");
                String oldLetChat = d.getAbsolutePath() + "/LetChat";

                // Copying runs only when appName is set and differs from the old folder's absolute
                // path.
                if (UandMeApplication.appName != null && oldLetChat != null && !oldLetChat.equals(UandMeApplication.appName)) {
                    File oldFolder = new File(oldLetChat);
                    if (oldFolder.exists()) {
                        Util.setupUandMeDirectory(context);
                        //copy the sent images
                        copyImageFiles(oldLetChat, UandMeApplication.appName);
                        //copy the received images
                        copyRImageFiles(oldLetChat, UandMeApplication.appName);
                        //copy the sent audio
                        copyAudioFiles(oldLetChat, UandMeApplication.appName);
                        //copy the received audio
                        copyRAudioFiles(oldLetChat, UandMeApplication.appName);
                        //copy the sent videos
                        copyVideoFiles(oldLetChat, UandMeApplication.appName);
                        //copy the received videos
                        copyRVideoFiles(oldLetChat, UandMeApplication.appName);
                        //copy the sent docs
                        copyDocFiles(oldLetChat, UandMeApplication.appName);
                        //copy the received docs
                        copyRDocFiles(oldLetChat, UandMeApplication.appName);
                        //copy the sent namecards
                        copyNameCardFiles(oldLetChat, UandMeApplication.appName);
                        //copy the received namecards
                        copyRNameCardFiles(oldLetChat, UandMeApplication.appName);
                    }
                }
            }
        });
        try {
            thread.start();
            // True is saved as soon as start() returns, so the status records that the thread
            // started, not that the copies finished.
            MethodHelper.saveFoldersSyncStatus(context,true);
        } catch (Exception e) {
            e.printStackTrace();
            // False is saved only when creating or starting the thread throws.
            MethodHelper.saveFoldersSyncStatus(context,false);
        } finally {
            try {
                // The old path is rebuilt the same way as inside the thread.
                File d = Environment.getExternalStoragePublicDirectory("mounted");
                String oldLetChat = d.getAbsolutePath() + "/LetChat";
                File oldFolder = new File(oldLetChat);
                if (oldFolder.exists()) {
                    // Only direct children are removed. File.delete fails on non-empty subfolders,
                    // and the old folder itself is kept. listFiles returns null on an unreadable
                    // folder, and the resulting exception is caught below.
                    File[] files = oldFolder.listFiles();
                    for (File childFile : files) {
                        childFile.delete();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /** Where the folder named after the app is kept (MethodHelper.getRootPath, set up above). */
    private File appFolderParent() {
        // If the root path has no parent, getParentFile returns null, and new File(null, child)
        // then resolves the destination relative to the working directory.
        return new File(MethodHelper.getRootPath(context)).getParentFile();
    }

    /**
     * Received namecards go straight into Media/Namecard with no .nomedia marker, beside the Sent
     * subfolder that copyNameCardFiles fills.
     */
    private void copyRNameCardFiles(String oldLetChat, String name) {
        File sdcard = appFolderParent();
        String fromLocation = oldLetChat + "/namecard/" + "received";
        String toLocation = name + "/" + "Media" + "/" + "Namecard";
        File f = new File(fromLocation);
        File f1 = new File(sdcard, toLocation);

        if (f != null && f.exists()) {
            copyFilesToDirectory(f, f1, false);
        }

    }

    /**
     * Received documents land in Media/Documents itself, without a Sent subfolder and without a
     * .nomedia marker.
     */
    private void copyRDocFiles(String oldLetChat, String name) {
        File sdcard = appFolderParent();
        String fromLocation = oldLetChat + "/doc/" + "received";
        String toLocation = name + "/" + "Media" + "/" + "Documents";
        File f = new File(fromLocation);
        File f1 = new File(sdcard, toLocation);

        if (f != null && f.exists()) {
            copyFilesToDirectory(f, f1, false);
        }

    }

    private void copyRVideoFiles(String oldLetChat, String name) {
        File sdcard = appFolderParent();
        String fromLocation = oldLetChat + "/videos/" + "received";
        String toLocation = name + "/" + "Media" + "/" + "Video";
        File f = new File(fromLocation);
        File f1 = new File(sdcard, toLocation);

        if (f != null && f.exists()) {
            copyFilesToDirectory(f, f1, false);
        }

    }

    private void copyRAudioFiles(String oldLetChat, String name) {
        File sdcard = appFolderParent();
        String fromLocation = oldLetChat + "/audio/" + "received";
        String toLocation = name + "/" + "Media" + "/" + "Audio";
        File f = new File(fromLocation);
        File f1 = new File(sdcard, toLocation);

        if (f != null && f.exists()) {
            copyFilesToDirectory(f, f1, false);
        }

    }


    /**
     * Received images are read from images/LetChat rather than a "received" folder, and go into
     * Media/Images.
     */
    private void copyRImageFiles(String oldLetChat, String name) {
        File sdcard = appFolderParent();
        String fromLocation = oldLetChat + "/images/" + "LetChat";
        String toLocation = name + "/" + "Media" + "/" + "Images";
        File f = new File(fromLocation);
        File f1 = new File(sdcard, toLocation);

        if (f != null && f.exists()) {
            copyFilesToDirectory(f, f1, false);
        }
    }

    /**
     * Sent items go into a Sent subfolder with isMedia true, so that folder gets a .nomedia
     * marker. The other copy methods for sent items follow the same pattern.
     */
    private void copyNameCardFiles(String oldLetChat, String name) {
        File sdcard = appFolderParent();
        String fromLocation = oldLetChat + "/namecard/" + "sent";
        String toLocation = name + "/" + "Media" + "/" + "Namecard" + "/" + "Sent";
        File f = new File(fromLocation);
        File f1 = new File(sdcard, toLocation);

        if (f != null && f.exists()) {
            copyFilesToDirectory(f, f1, true);
        }

    }

    private void copyDocFiles(String oldLetChat, String name) {
        File sdcard = appFolderParent();
        String fromLocation = oldLetChat + "/doc/" + "sent";
        String toLocation = name + "/" + "Media" + "/" + "Documents" + "/" + "Sent";
        File f = new File(fromLocation);
        File f1 = new File(sdcard, toLocation);

        if (f != null && f.exists()) {
            copyFilesToDirectory(f, f1, true);
        }

    }


    private void copyVideoFiles(String oldLetChat, String name) {
        File sdcard = appFolderParent();
        String fromLocation = oldLetChat + "/videos/" + "sent";
        String toLocation = name + "/" + "Media" + "/" + "Video" + "/" + "Sent";
        File f = new File(fromLocation);
        File f1 = new File(sdcard, toLocation);

        if (f != null && f.exists()) {
            copyFilesToDirectory(f, f1, true);
        }

    }

    /**
     * For example, with a parent of "/sd" and appName "App", sent audio goes to
     * "/sd/App/Media/Audio/Sent".
     */
    private void copyAudioFiles(String oldLetChat, String name) {
        File sdcard = appFolderParent();
        String fromLocation = oldLetChat + "/audio/" + "sent";
        String toLocation = name + "/" + "Media" + "/" + "Audio" + "/" + "Sent";
        File f = new File(fromLocation);
        File f1 = new File(sdcard, toLocation);

        if (f != null && f.exists()) {
            copyFilesToDirectory(f, f1, true);
        }

    }


    private void copyImageFiles(String oldLetChat, String name) {
        File sdcard = appFolderParent();
        String fromLocation = oldLetChat + "/images/" + "sent";
        String toLocation = name + "/" + "Media" + "/" + "Images" + "/" + "Sent";
        File f = new File(fromLocation);
        File f1 = new File(sdcard, toLocation);

        if (f != null && f.exists()) {
            copyFilesToDirectory(f, f1, true);
        }
    }

    /**
     * Copies the regular files directly inside f into file, one level only. Subfolders are
     * skipped, and same-named files in the target are overwritten.
     */
    private void copyFilesToDirectory(File f, File file, boolean isMedia) {
        try {
            // A source that is not a directory copies nothing.
            if (f.isDirectory()) {
                if (!file.exists()) {
                    // mkdir creates only the last path level. If a parent is missing it returns
                    // false, the first FileOutputStream then throws, and the catch ends this
                    // folder's copy.
                    file.mkdir();
                }
                if (isMedia) {
                    File noMedia = new File(file.getAbsolutePath(), ".nomedia");
                    if (!noMedia.exists()) {
                        noMedia.createNewFile();
                    }
                }

                // Names from list() are read by position in the loop, whose bound is taken from
                // listFiles() on each pass.
                String children[] = f.list();
                for (int i = 0; i < f.listFiles().length; i++) {
                    String name = children[i];
                    File fileName = new File(f.getAbsolutePath() + "/" + name);


                    if (fileName != null && fileName.exists() && !fileName.isDirectory()) {
                        InputStream in = new FileInputStream(fileName.getAbsolutePath());
                        OutputStream out = null;
                        try {
                            out = new FileOutputStream(file + "/" + name);

                            // Transfer bytes from in to out
                            byte[] buf = new byte[1024];
                            int len;
                            // read returns -1 at end of file, which ends the loop. The 1024-byte
                            // buffer is refilled until then.
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        } finally {
                            // The nested finally closes the input stream even if closing the
                            // output stream throws.
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } finally {
                                in.close();
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // A failure stops the rest of this folder only. Each copy method calls in separately,
            // so the other folders are still attempted.
            e.printStackTrace();
        }


    }
}
