package com.zaltalin.zaltalin.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * class for logging messages
 * 
 * Sample usage
 * 
 * Debug.i(TAG, message that you want to log);
 * 
 */
public class Debug {

    /*
     * Debug flag for logging, turn this to true only for debugging build
     */
    private final static boolean isLogEnabled = false;

    private final static String ZALTALIN_TAG = "zaltalin";

    /*
     * Default constructor
     */
    private Debug() {

    }

    /**
     * Logs error messages
     * 
     * @param tag
     *            tag message
     * @param text
     *            actual message
     */
    public static void e(String tag, String text) {

        // isLogEnabled is a compile-time constant false, so every method here is a no-op. Callers
        // still build their message strings.
        if (isLogEnabled == true) {
            Log.e(tag, text);
        }
    }

    /**
     * Logs error messages
     * 
     * @param text
     *            actual message
     */
    public static void e(String text) {
        if (isLogEnabled == true) {
            // The single-argument overloads log under ZALTALIN_TAG and delegate to the tagged
            // overload, which checks the flag again.
            e(ZALTALIN_TAG, text);
        }
    }

    /**
     * Logs debug messages
     * 
     * @param tag
     *            tag message
     * @param text
     *            actual message
     */
    public static void d(String tag, String text) {
        if (isLogEnabled == true) {
            Log.d(tag, text);
        }
    }

    /**
     * Logs debug messages
     * 
     * @param text
     *            actual message
     */
    public static void d(String text) {
        if (isLogEnabled == true) {
            d(ZALTALIN_TAG, text);
        }
    }

    /**
     * Logs important info messages
     * 
     * @param tag
     *            tag message
     * @param text
     *            actual message
     */
    public static void i(String tag, String text) {
        if (isLogEnabled == true) {
            Log.i(tag, text);
        }
    }

    /**
     * Logs important info messages
     * 
     * @param text
     *            actual message
     */
    public static void i(String text) {
        if (isLogEnabled == true) {
            i(ZALTALIN_TAG, text);
        }
    }

    /**
     * Logs verbose messages
     * 
     * @param tag
     *            tag message
     * @param text
     *            actual message
     */
    public static void v(String tag, String text) {
        if (isLogEnabled == true) {
            Log.v(tag, text);
        }
    }

    /**
     * Logs verbose messages
     * 
     * @param text
     *            actual message
     */
    public static void v(String text) {
        if (isLogEnabled == true) {
            v(ZALTALIN_TAG, text);
        }
    }

    /**
     * Logs warning messages
     * 
     * @param tag
     *            tag message
     * @param text
     *            actual message
     */
    public static void w(String tag, String text) {
        if (isLogEnabled == true) {
            Log.w(tag, text);
        }
    }

    /**
     * Logs warning messages
     * 
     * @param text
     *            actual message
     */
    public static void w(String text) {
        if (isLogEnabled == true) {
            w(ZALTALIN_TAG, text);
        }
    }

    /**
     * Writes the log messages to filesystem
     * 
     * @param rootDirPath
     *            the absolute folder path
     */
    public static void writeLogsToFile(File rootDirPath) {
        // Not gated by isLogEnabled. Any IOException from starting logcat is swallowed.
        try {
            String outputFileName = "logcat_" + System.currentTimeMillis() + ".txt";
           
            File outputFile = new File(rootDirPath, outputFileName);
        
            // Clears the log buffer first, so the file holds only entries written after this call.
            // exec does not wait for either process to finish.
            Runtime.getRuntime().exec("logcat -c");
            Runtime.getRuntime().exec("logcat -v time -n 10000 -f " + outputFile.getAbsolutePath());
        }
        catch (IOException e) {
        }
       
    }

    /**
     * Creates a output stream to write logs
     * 
     * @return OutputStream object
     * @throws FileNotFoundException
     */
    private static OutputStream createFileOuputStream() throws FileNotFoundException {
        // Overwrites the file on each call, because append is false.
        File sdCard = Environment.getExternalStorageDirectory();
        File file = new File(sdCard, "zaltalin_logger_info.txt");
        return new FileOutputStream(file, false);
    }

}
