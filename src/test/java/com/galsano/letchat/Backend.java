package com.galsano.letchat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;

/** Test helper: makes sure the backend stand-in (stubs/backend/server.py) answers on this machine. */
public final class Backend {
    public static final String URL = "http://localhost:8085";

    public static synchronized void up() throws Exception {
        if (answers()) return;
        ProcessBuilder pb = new ProcessBuilder("python3", "stubs/backend/server.py").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD);
        pb.environment().put("BACKEND_DATA", Files.createTempDirectory("backend").toString());
        final Process p = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        for (int i = 0; i < 100 && !answers(); i++) Thread.sleep(100);
    }

    /** Before a registration screen test: the backend runs, no profile screen is open, the permissions are granted. */
    public static void upWithPermissions(String... permissions) throws Exception {
        up();
        UandMeApplication.isProfileScreenStarted = false;
        org.robolectric.Shadows.shadowOf((android.app.Application) org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(permissions);
    }

    static boolean answers() {
        try (Socket s = new Socket("127.0.0.1", 8085)) { return true; } catch (Exception e) { return false; }
    }

    /** The SMS the backend "sent" to this number, taken from its outbox. */
    public static JSONArray sms(String number) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + "/sms/outbox?to=" + number).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return new JSONArray(b.toString("UTF-8"));
        }
    }

    /** GETs path from the backend stand-in, or POSTs the form (a=b&c=d) when there is one; returns the answer's body. */
    public static String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toString("UTF-8");
        }
    }
    /** Makes sure the MQTT broker (Debian's mosquitto) answers on port 1883. */
    public static synchronized void broker() throws Exception {
        if (listens(1883)) return;
        new ProcessBuilder("mosquitto", "-d", "-p", "1883").start().waitFor();
        for (int i = 0; i < 100 && !listens(1883); i++) Thread.sleep(100);
    }

    static boolean listens(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) { return true; } catch (Exception e) { return false; }
    }
}
