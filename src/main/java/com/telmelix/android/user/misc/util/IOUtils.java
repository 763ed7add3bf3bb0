package com.telmelix.android.user.misc.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream and file helpers. The stream methods close the stream they are given.
 */
public class IOUtils {

    private static final String LOG_CLASS = IOUtils.class.getSimpleName();

    private static final int BUFFER_SIZE = 8 * 1024;

    private IOUtils() {
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            return outputStream.toByteArray();
        } finally {
            inputStream.close();
        }
    }

    /**
     * Writes the text as UTF-8, flushes and closes the stream.
     */
    public static void writeStream(OutputStream outputStream, String data) throws IOException {
        try {
            outputStream.write(data.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }

    /**
     * Copies source over destination. Returns false, leaving no partial copy, when the source is
     * missing or a read or write fails.
     */
    public static boolean copyFile(File source, File destination) {
        if (source == null || destination == null || !source.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            LogUtils.ex(LOG_CLASS, "copyFile", e);
            destination.delete();
            return false;
        }
    }
}
