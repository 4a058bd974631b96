package com.netcompss.ffmpeg4android;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for ffmpeg4android's GeneralUtils (the helpers around the native ffmpeg): command
 * splitting, file copies, and the library's licence file, which is checked, never made.
 */
public class GeneralUtils {

    private static final String LICENSE = "ffmpeglicense.lic";

    public static String[] utilConvertToComplex(String command) {
        return command.trim().split("\\s+");
    }

    /** Copies a file into a folder (same name); a missing file or folder is only logged. */
    public static void copyFileToFolder(String filePath, String folderPath) {
        File file = new File(filePath);
        File folder = new File(folderPath);
        if (!file.isFile() || !folder.isDirectory()) {
            System.out.println("GeneralUtils: nothing copied from " + filePath + " to " + folderPath);
            return;
        }
        try {
            copyFile(filePath, new File(folder, file.getName()).getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies the licence file from the app's assets into the work folder when it has one. */
    public static void copyLicenseFromAssetsToSDIfNeeded(Context context, String workFolder) {
        File license = new File(workFolder, LICENSE);
        if (license.exists()) {
            return;
        }
        try {
            InputStream in = context.getAssets().open(LICENSE);
            copy(in, new FileOutputStream(license));
        } catch (IOException e) {
            System.out.println("GeneralUtils: no licence file in the assets");
        }
    }

    /** true only when a licence file is in the work folder. */
    public static boolean isLicenseValid(Context context, String workFolder) {
        return new File(workFolder, LICENSE).isFile();
    }

    public static void copyFile(String source, String dest) throws IOException {
        File destFile = new File(dest);
        if (destFile.getParentFile() != null) {
            destFile.getParentFile().mkdirs();
        }
        copy(new FileInputStream(source), new FileOutputStream(destFile));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
