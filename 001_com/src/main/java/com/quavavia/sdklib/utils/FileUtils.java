/*
 * Helpers for the external storage root, rendering a view into a bitmap, saving a bitmap as PNG,
 * copying a stream to a file, and reading a file as UTF-8. The I/O methods open their own streams
 * and close them in finally through closeQuietly. I/O errors are printed rather than thrown to the
 * caller.
 */
package com.quavavia.sdklib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Draws the view into a bitmap of its size; null when it has not been laid out.
     */
    public static Bitmap screenshotsView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 keeps transparency at four bytes per pixel, so a 1080x1920 view takes about 8
        // MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when writing fails, leaving whatever was written so far.
            closeQuietly(out);
        }
    }

    /**
     * Copies the stream into the file and closes the stream.
     */
    public static void writeBytesToFile(InputStream in, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            // The input stream is closed as well, so callers must not use it afterwards.
            closeQuietly(in);
        }
    }

    /**
     * The file's text read as UTF-8; null when it cannot be read.
     */
    public static StringBuilder readFileContent(File file) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            StringBuilder content = new StringBuilder();
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                content.append(buffer, 0, len);
            }
            return content;
        } catch (IOException e) {
            e.printStackTrace();
            // null marks a read failure; an empty file gives an empty builder instead.
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Ignores null and swallows close errors after printing them, so they cannot replace a result
     * or an earlier exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
