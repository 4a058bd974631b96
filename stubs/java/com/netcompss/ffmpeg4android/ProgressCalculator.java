package com.netcompss.ffmpeg4android;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ffmpeg4android's ProgressCalculator: reads ffmpeg's log (vk.log) and gives the
 * percentage done, the last "time=" reached of the input's "Duration:"; 0 while the log has
 * neither.
 */
public class ProgressCalculator {

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.?\\d*)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");

    private final String logPath;
    private double duration;

    public ProgressCalculator(String logPath) {
        this.logPath = logPath;
    }

    public int calcProgress() {
        double time = -1;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(logPath));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher d = DURATION.matcher(line);
                    if (d.find()) {
                        duration = seconds(d);
                    }
                    Matcher t = TIME.matcher(line);
                    while (t.find()) {
                        time = seconds(t);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return 0;
        }
        if (duration <= 0 || time < 0) {
            return 0;
        }
        return (int) Math.min(100, Math.round(time * 100 / duration));
    }

    public void initCalcParamsForNextInter() {
        duration = 0;
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3));
    }
}
