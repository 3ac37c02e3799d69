/*
 * Streams an HTTP response into a file on a new thread per call and reports progress, success or
 * failure through OnDownloadListener. It also extracts a zip archive on the caller's thread. The
 * connection, the streams and the archive are closed in finally blocks, and the download's streams
 * are closed before success is reported.
 */
package com.lorreza.drawcard.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads a file on a thread of its own; the listener is called on that thread.
 */
public class DownloadUtil {

    /**
     * Fetches url into folder/fileName, making the folder. An HTTP error status is a failure.
     */
    public void download(final String url, final String folder, final String fileName,
                         final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
                        }
                        // The length is -1 when the server sends none, and progress is then never
                        // reported.
                        long total = conn.getContentLength();
                        FileUtil.mkDirs(folder);
                        File file = new File(folder, fileName);
                        InputStream in = conn.getInputStream();
                        // An existing file with that name is truncated. A failure after this point
                        // leaves the bytes written so far.
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buf = new byte[8192];
                            long done = 0;
                            int len, percent = -1;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                                done += len;
                                // Reports only when the whole percent changes, so there are at
                                // most 101 calls. For example, 8192 of 20000 bytes reports 40.
                                if (total > 0 && (int) (done * 100 / total) != percent) {
                                    percent = (int) (done * 100 / total);
                                    listener.onDownloading(percent);
                                }
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                        // Called after both streams are closed, so the file is complete on disk.
                        listener.onDownloadSuccess(file);
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    // Only IOException is caught. The listener must be non-null, and because it
                    // runs on the worker thread it must post any UI work.
                    listener.onDownloadFailed(e);
                }
            }
        }).start();
    }

    /**
     * Extracts every entry of zip under folder.
     */
    public void unZipFile(File zip, String folder) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Makes the parent folder even when the archive has no entry for it or lists
                    // it after its files.
                    target.getParentFile().mkdirs();
                    InputStream in = zipFile.getInputStream(entry);
                    try {
                        // copy closes the output stream; the input is closed here.
                        FileUtil.copy(in, new FileOutputStream(target));
                    } finally {
                        in.close();
                    }
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * All three callbacks run on the download thread.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /** @param progress percent done */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
