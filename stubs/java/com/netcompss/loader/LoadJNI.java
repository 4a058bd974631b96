package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.GeneralUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for ffmpeg4android's LoadJNI (native ffmpeg does not load on the JVM). run() takes an
 * ffmpeg command ("ffmpeg -y -i <in> ... <out>"), copies the input to the output unchanged, and
 * writes the log ffmpeg would (vk.log in the work folder: the duration and the last time
 * reached), from which ProgressCalculator reads 100%.
 */
public class LoadJNI {

    public void run(String[] args, String workFolder, Context context) throws IOException {
        String input = null;
        for (int i = 0; i < args.length - 1; i++) {
            if ("-i".equals(args[i])) {
                input = args[i + 1];
            }
        }
        if (input == null || args.length < 2) {
            throw new IOException("ffmpeg: no input file");
        }
        new FileWriter(new File(workFolder, "vk.log")).close();   // a run starts its log afresh, as ffmpeg does
        GeneralUtils.copyFile(input, args[args.length - 1]);
        FileWriter log = new FileWriter(new File(workFolder, "vk.log"));
        try {
            log.write("  Duration: 00:00:01.00, start: 0.000000\n");
            log.write("frame=   30 fps=0.0 q=0.0 size=       1kB time=00:00:01.00 bitrate=  1.0kbits/s\n");
        } finally {
            log.close();
        }
    }

    public void fExit(Context context) {
    }
}
