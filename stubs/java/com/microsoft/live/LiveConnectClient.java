// Stand-in for com.microsoft.live.LiveConnectClient, the Live SDK client that calls OneDrive for a
// signed-in session. OneDrive itself cannot be reached: "me" answers the signed-in account and
// "<folder>/files" lists a folder on this machine (system property "onedrive.dir", by default
// stubs/cloud/onedrive), its files and subfolders as OneDrive describes them (id = the path
// under that folder, "me/skydrive" = the folder itself).
package com.microsoft.live;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveConnectClient {

    private static final String HOME = "me/skydrive";

    private final LiveConnectSession session;

    public LiveConnectClient(LiveConnectSession session) {
        this.session = session;
    }

    static File root() {
        return new File(System.getProperty("onedrive.dir", "stubs/cloud/onedrive"));
    }

    /**
     * Unlike the Live SDK, which sends the request to OneDrive and calls the listener later, this
     * answers on the calling thread before returning. "me" gets fixed account data, "<id>/files"
     * lists a folder on this machine, and any other path goes to onError.
     */
    public LiveOperation getAsync(String path, LiveOperationListener listener) {
        LiveOperation operation = new LiveOperation(path);
        try {
            if (session == null) {
                throw new LiveOperationException("Not signed in");
            }
            if ("me".equals(path)) {
                operation.setResult(new JSONObject().put("id", "me").put("name", "OneDrive user")
                        .put("emails", new JSONObject().put("account", "onedrive.user@example.com")));
            } else if (path.endsWith("/files")) {
                String id = path.substring(0, path.length() - "/files".length());
                File folder = HOME.equals(id) ? root() : new File(root(), id);
                if (!folder.isDirectory()) {
                    operation.setResult(new JSONObject().put("error", new JSONObject()
                            .put("code", "resource_not_found").put("message", "No folder " + id)));
                } else {
                    JSONArray data = new JSONArray();
                    File[] files = folder.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            data.put(describe(file, id));
                        }
                    }
                    operation.setResult(new JSONObject().put("data", data));
                }
            } else {
                throw new LiveOperationException("Unknown path " + path);
            }
        } catch (LiveOperationException e) {
            listener.onError(e, operation);
            return operation;
        } catch (Exception e) {
            listener.onError(new LiveOperationException(e.getMessage()), operation);
            return operation;
        }
        listener.onComplete(operation);
        return operation;
    }

    private static JSONObject describe(File file, String parentId) throws Exception {
        String id = (HOME.equals(parentId) ? "" : parentId + "/") + file.getName();
        String name = file.getName().toLowerCase(Locale.US);
        String type = file.isDirectory() ? "folder"
                : name.endsWith(".jpg") || name.endsWith(".png") ? "photo"
                : name.endsWith(".mp4") ? "video"
                : name.endsWith(".mp3") ? "audio" : "file";
        JSONObject json = new JSONObject().put("id", id).put("name", file.getName()).put("type", type)
                .put("parent_id", parentId).put("size", file.isDirectory() ? 0 : file.length())
                .put("created_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(file.lastModified())));
        if (!file.isDirectory()) {
            json.put("source", file.toURI().toString()).put("link", file.toURI().toString());
        }
        return json;
    }
}
