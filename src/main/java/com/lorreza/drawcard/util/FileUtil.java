/*
 * Wraps java.io.File calls for making and deleting folders and for copying streams. The boolean
 * results of mkdirs and delete are dropped, so callers get no sign of success.
 */
package com.lorreza.drawcard.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folder and file helpers.
 */
public class FileUtil {

    public static void mkDirs(String path) {
        // Makes missing parents too, and an existing folder is not an error.
        new File(path).mkdirs();
    }

    public static void mkDirs(String root, String sub) {
        new File(root, sub).mkdirs();
    }

    /**
     * Copies from over to, replacing it.
     */
    public static void copyFile(File from, File to) {
        try {
            InputStream in = new FileInputStream(from);
            try {
                // If the output cannot be opened, the finally still closes the input and the error
                // is only printed.
                copy(in, new FileOutputStream(to));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes in to out and closes out; in stays open.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            // Closing out in finally flushes it even when reading fails. Closing in is left to the
            // caller.
            out.close();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static void deleteFile(String folder, String name) {
        new File(folder, name).delete();
    }

    /**
     * Deletes the files inside folder, keeping the folder.
     */
    public static void deleteFileInFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only direct children are removed: a subfolder that is not empty stays.
                f.delete();
            }
        }
    }

    /**
     * Deletes folder and all in it.
     */
    public static void deleteFolder(File folder) {
        // listFiles is null for a plain file, so the recursion ends there and deletes it. Children
        // go before their folder, because a folder must be empty to be deleted.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFolder(f);
            }
        }
        folder.delete();
    }
}
