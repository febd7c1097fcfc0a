/*
 * Writes timestamped log lines to a per-day file in the settings log directory, and logInfo also
 * sends each line to logcat. Every write goes through writeLine2, which builds "timestamp tag
 * message" and then does one of two things. If the directory is usable, it appends the line, plus
 * any buffered backlog, to the current day's file. Otherwise it holds the line in pendingLog. The
 * file name comes from today's date, so each day starts a new file, and rotateLogs deletes every
 * other entry in the log directory. The two date formats and the buffer are shared static state
 * created on first use.
 */
package com.calbetro.safeboxpro.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppLog {

    public static final String LOG_TAG = "mySafeboxPro";
    private static final String LOG_NAME = "SafeboxLog";
    
    private static SimpleDateFormat fileDateFormat = null;
    private static SimpleDateFormat timestampFormat = null;
    
    // messages collected while the log file is not available yet
    private static StringBuilder pendingLog = null;


    /**
     * Returns the live buffer itself, which is null before anything was buffered and again after a
     * file write has taken the backlog.
     */
    public static StringBuilder getPendingLog() {
        return pendingLog;
    }
    

    public static void logInfo(String msg) {
        Log.i(LOG_TAG, ">> " + msg);
        writeMessage(msg);
    }

    
    public static void logInfo(String msg, Integer i) {
        logInfo(msg);
    }

    
    public static void writeLine(String tag, String msg) {
        writeLine2(tag, msg);
    }

    
    /**
     * Prints the trace to standard error and writes it to the file log with an "Uncaught
     * Exception" header; unlike logInfo, nothing goes through Log.i.
     */
    public static void logException(Throwable th) {
        th.printStackTrace();
        writeMessage("Uncaught Exception:\n" + stackTraceToString(th));
    }

    
    /**
     * Keeps only today's log file: any other entry listed in the log directory is deleted.
     */
    public static void rotateLogs() {
        logInfo("SafeboxLog.rotateLogs()");
        
        File currentLog = currentLogFile();
        // Nothing is deleted when currentLogFile returns null, that is, when the log directory is
        // missing, not a directory or not writable.
        if (currentLog != null) {
            String currentFileName = currentLog.getName();
            if (currentFileName != null) {
                File[] files = AppSettings.getLogDir().listFiles();
                String fileName;
                
                for (File file : files) {
                    fileName = file.getName();
                    if (!fileName.equals(currentFileName)) {
                        file.delete();
                    }
                }
            }
        }
    }


    /**
     * Static synchronized, so logInfo, logException and logThrowable serialize on the AppLog class
     * lock; writeLine calls writeLine2 directly without this lock.
     */
    private synchronized static void writeMessage(String msg) {
        writeLine2(null, msg);
    }

    
    private static void writeLine2(String tag, String msg) {
        // Line format is "yyyy-MM-dd HH:mm:ss TAG message" plus a newline, with LOG_TAG used when
        // tag is null.
        String temp = new String(new StringBuilder()
                        .append(AppLog.getTimestampFormat().format(new Date()))
                        .append(" ")
                        .append((tag == null) ? LOG_TAG : tag)
                        .append(" ")
                        .append(msg)
                        .append("\n"));
        
        // The file is used only when the log directory is set and its parent checks in
        // currentLogFile pass; otherwise the line is kept in memory.
        if (AppSettings.getLogDir() != null && currentLogFile() != null) {
            File currentLogFile = currentLogFile();
            if (currentLogFile != null) {
                BufferedWriter bw = null;
                try {
                    try {
                        // Append mode keeps earlier lines of the same day; FileWriter creates the
                        // file on the first write.
                        bw = new BufferedWriter(new FileWriter(currentLogFile, true));

                        // The backlog is written ahead of the current line so lines stay in order,
                        // and it is dropped only after that write returned without throwing.
                        if (pendingLog != null) {
                            bw.write(pendingLog.toString());
                            pendingLog = null;
                        }

                        bw.write(temp);
                    } finally {
                        if (bw != null) {
                            bw.flush();
                            bw.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
        } else {
            // The buffer is created on first need and keeps growing until a later call finds the
            // log directory usable.
            if (pendingLog == null) {
                pendingLog = new StringBuilder();
            }
            pendingLog.append(temp);
        }
    }

    
    public static void logThrowable(Throwable th) {
        th.printStackTrace();
        writeMessage(AppLog.stackTraceToString(th));
    }


    /**
     * The name is the date as yyyyMMdd plus ".log", so each calendar day maps to one file; only
     * the parent directory is checked, not the file itself.
     */
    public static File currentLogFile() {
        File file = new File(AppSettings.getLogDir(), new StringBuilder()
                .append(AppLog.getFileDateFormat().format(new Date()))
                .append(".log")
                .toString());
        return (!file.getParentFile().exists()
                || !file.getParentFile().isDirectory()
                || !file.getParentFile().canWrite()) ? null : file;
    }
    
    
    /**
     * Captures the full printStackTrace output, causes included, in an in-memory writer; the flush
     * moves PrintWriter's buffered text into the StringWriter before it is read.
     */
    public static String stackTraceToString(Throwable th) {
        StringWriter sb = new StringWriter();
        PrintWriter pw = new PrintWriter(sb);
        th.printStackTrace(pw);
        pw.flush();
        return sb.toString();
    }


    /**
     * Created once and reused; Locale.US keeps the digits and layout the same whatever the device
     * locale.
     */
    private static SimpleDateFormat getTimestampFormat() {
        if (timestampFormat == null) {
            timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
        return timestampFormat;
    }

    
    private static SimpleDateFormat getFileDateFormat() {
        if (fileDateFormat == null) {
            fileDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        }
        return fileDateFormat;
    }

        
}
