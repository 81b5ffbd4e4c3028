/*
 * Sends debug messages to the Android log. Separate private helpers append timestamped lines to
 * hourly text files under a fixed external storage directory, creating the directory when it is
 * missing.
 */
package com.taldera.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log相关转出
 *
 */
public class LogUtils {

    private static final String LOG_PATH_SDCARD_DIR = "/sdcard/taldera/log/";

    private static final SimpleDateFormat logSdf = new SimpleDateFormat(
            "yyyy-MM-dd_HH:mm:ss");

    /**
     * Hour precision in the file name means all lines written within the same hour go into one
     * file; a message at 14:25 goes to the file stamped with hour 14.
     */
    private static final SimpleDateFormat logfile = new SimpleDateFormat(
            "yyyy-MM-dd_HH");




    /**
     * Writes only to the Android debug log; nothing here reaches the log files.
     */
    public static void logF(String tag, String msg) {
        Log.d(tag, msg);
    }

    private static void writeLogtoFile(String tag, String text) {
        Date d = new Date();


        String logtime = logfile.format(d);

        File path = new File(LOG_PATH_SDCARD_DIR);

        if (!path.exists()) {
            path.mkdirs();
        }

        // The overload builds the line and appends it, and it checks the parent directory again
        // before writing.
        LogUtils.writeLogtoFile(new File(LOG_PATH_SDCARD_DIR, logtime + ".txt"), tag, text);
    }

    private static void writeLogtoFile(File log, String tag, String text) {
        Date nowtime = new Date();
        // Each line holds the second-precision timestamp, the tag and the text, separated by
        // single spaces.
        String needWriteMessage = logSdf.format(nowtime) + " " + tag + " " + text;

        if (!log.getParentFile().exists()) {
            log.getParentFile().mkdirs();
        }
        try {
            // The second argument opens the file in append mode, so lines written earlier in the
            // same hour are kept.
            FileWriter filerWriter = new FileWriter(log, true);
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);

            bufWriter.write(needWriteMessage);
            bufWriter.newLine();

            bufWriter.close();
            filerWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
