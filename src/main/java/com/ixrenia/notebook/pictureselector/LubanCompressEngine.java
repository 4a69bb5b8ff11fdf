/*
 * The selector hands a batch of picked Uris to onStartCompress, which copies the list and works
 * through it on one background thread. compress reads the file size first. decodeUpright then
 * decodes a downsampled, upright bitmap, and the result is written as a new JPEG file. Every Uri
 * gets exactly one callback on the main thread, carrying the new path, or null to keep the
 * original. decodeUpright is shared with UCropEngine.
 */
package com.ixrenia.notebook.pictureselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.exifinterface.media.ExifInterface;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Luban-style compression for picked images: files up to 100 KB and GIFs are left as they are;
 * others are downsampled (long side at most 1920 px), turned upright and saved as JPEG at
 * quality 60 in the cache. Work runs off the main thread; results are reported on it.
 */
public class LubanCompressEngine implements CompressFileEngine {

    /**
     * 100 × 1024 = 102,400 bytes; a file of exactly that size is still kept as it is.
     */
    private static final long IGNORE_BYTES = 100 * 1024;
    private static final int MAX_SIDE = 1920;
    /**
     * JPEG quality on the 0–100 scale used by Bitmap.compress.
     */
    private static final int QUALITY = 60;

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        // Only the application context reaches the thread, so the background work never holds an
        // activity.
        Context app = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Copied so that changes the caller makes to source after this call do not reach the
        // thread.
        ArrayList<Uri> uris = new ArrayList<>(source);
        new Thread(() -> {
            for (Uri uri : uris) {
                // The selector matches results by the path it handed over: the content Uri as
                // text, or the plain file path for file Uris.
                String key = PictureMimeType.isContent(uri.toString()) ? uri.toString() : uri.getPath();
                String compressed = compress(app, uri);
                if (call != null) {
                    // One callback per Uri, posted in input order; with a null listener the files
                    // are still written but no one is told.
                    mainHandler.post(() -> call.onCallback(key, compressed));
                }
            }
        }, "image-compress").start();
    }

    /**
     * Path of the compressed copy, or null when the image is kept as it is.
     */
    private static String compress(Context context, Uri uri) {
        try {
            long size = sizeOf(context, uri);
            // An unknown size (-1) does not skip the image; it is compressed. Example: 80 KB
            // returns null and keeps the original, while 150 KB is compressed.
            if (size >= 0 && size <= IGNORE_BYTES) {
                return null;
            }
            Bitmap bitmap = decodeUpright(context, uri, MAX_SIDE);
            if (bitmap == null) {
                return null;
            }
            // All copies go to one folder under the cache directory, which the system may clear
            // when storage runs low.
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // The time plus the Uri's hash keep the names within one batch apart.
            File out = new File(dir, "CMP_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
            try (OutputStream output = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, output);
            } finally {
                // Recycled in finally so the pixel memory is freed even when writing fails; the
                // path is returned only after a write that threw nothing.
                bitmap.recycle();
            }
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static long sizeOf(Context context, Uri uri) {
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            // getStatSize is -1 when the descriptor is not a plain file, which is treated the same
            // as a failure.
            return fd == null ? -1 : fd.getStatSize();
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * Decodes the image with its long side at most maxSide (by power-of-two sampling) and rotated
     * as its EXIF data says; null for GIFs and undecodable data.
     */
    static Bitmap decodeUpright(Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the header, giving width, height and MIME type without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(input, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0 || "image/gif".equals(options.outMimeType)) {
            return null;
        }
        int sample = 1;
        // Example: for a 4000 × 3000 image with maxSide 1920, 4000 and 4000/2 = 2000 are both
        // above 1920, but 4000/4 = 1000 is not. So sample is 4, giving about 1000 × 750.
        // Power-of-two steps can land anywhere down to about half of maxSide.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap;
        // Opened again because the first decode used up the previous stream.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(input, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        int rotation;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            // A third read gets the EXIF orientation; a null stream counts as no rotation.
            rotation = input == null ? 0 : new ExifInterface(input).getRotationDegrees();
        }
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // The filter flag smooths the rotated pixels. createBitmap may hand back the same object,
        // so the source is recycled only when a new bitmap was made.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
