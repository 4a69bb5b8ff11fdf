/*
 * onStartCrop runs crop on a background thread. It then delivers the outcome to the fragment's
 * onActivityResult on the main thread, as if a crop screen had returned. Success gives RESULT_OK
 * with the output Uri, size and ratio; failure gives Crop.RESULT_CROP_ERROR with the exception.
 * crop decodes through LubanCompressEngine.decodeUpright, so EXIF rotation is applied before
 * cutting and the long side is already bounded.
 */
package com.ixrenia.notebook.pictureselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.Crop;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.style.PictureSelectorStyle;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Crop step of the picture selector. It crops without a crop screen: the picked image is cut to
 * the requested aspect ratio around its centre (square for the round avatar; the whole image
 * when no ratio is set), saved to the selector's destination, and handed back to the selector as
 * a crop result.
 */
public class UCropEngine implements CropFileEngine {

    /**
     * Long-side limit passed to decodeUpright. With its power-of-two sampling, a 5000 px long side
     * comes out at 1250 px, since 5000/2 = 2500 is still above 2048.
     */
    private static final int MAX_SIDE = 2048;
    private static final int QUALITY = 90;

    /** 0 means no fixed ratio. */
    private final int aspectX;
    private final int aspectY;

    /**
     * The style would theme an interactive crop screen; this engine shows none.
     */
    public UCropEngine(Context context, PictureSelectorStyle style, int aspectX, int aspectY) {
        // Negative values become 0, which means no fixed ratio.
        this.aspectX = Math.max(0, aspectX);
        this.aspectY = Math.max(0, aspectY);
    }

    /**
     * circle: the avatar crop, a centred square.
     */
    public UCropEngine(Context context, PictureSelectorStyle style, boolean circle) {
        this(context, style, circle ? 1 : 0, circle ? 1 : 0);
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        // The thread uses only the application context; the fragment is touched again only on the
        // main thread after the crop.
        Context app = fragment.requireContext().getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Intent data = new Intent();
            int resultCode;
            try {
                int[] size = crop(app, srcUri, destinationUri);
                // The ratio is width over height; for example, a 1080 × 1080 result gives 1.0.
                data.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri)
                        .putExtra(Crop.EXTRA_OUTPUT_IMAGE_WIDTH, size[0])
                        .putExtra(Crop.EXTRA_OUTPUT_IMAGE_HEIGHT, size[1])
                        .putExtra(Crop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, size[0] / (float) size[1]);
                resultCode = Activity.RESULT_OK;
            } catch (IOException | RuntimeException e) {
                data.putExtra(Crop.EXTRA_ERROR, e);
                // The exception object itself travels in the intent under EXTRA_ERROR.
                resultCode = Crop.RESULT_CROP_ERROR;
            }
            int code = resultCode;
            mainHandler.post(() -> {
                // If the fragment was removed while cropping, the result is dropped, even though
                // the output may already be written.
                if (fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, code, data);
                }
            });
        }, "image-crop").start();
    }

    /**
     * Writes the cropped JPEG to destination and returns its width and height.
     */
    private int[] crop(Context context, Uri source, Uri destination) throws IOException {
        Bitmap bitmap = LubanCompressEngine.decodeUpright(context, source, MAX_SIDE);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            // The cross-multiplication in long compares width/height with aspectX/aspectY without
            // floats or int overflow. Example: 4:3 on 1000 × 1000 gives 1000·3 > 1000·4, which is
            // false. Height therefore becomes 1000·3/4 = 750, and a centred 1000 × 750 band is
            // kept.
            if ((long) width * aspectY > (long) height * aspectX) {
                // Math.max(1, …) keeps a side at least 1 px for extreme ratios.
                cropWidth = Math.max(1, (int) ((long) height * aspectX / aspectY));
            } else {
                cropHeight = Math.max(1, (int) ((long) width * aspectY / aspectX));
            }
        }
        // The offsets are half of what is trimmed, which centres the crop. With no ratio they are
        // 0 and the crop covers the whole bitmap.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        try (OutputStream output = context.getContentResolver().openOutputStream(destination)) {
            if (output == null) {
                throw new IOException("cannot write " + destination);
            }
            cropped.compress(Bitmap.CompressFormat.JPEG, QUALITY, output);
        } finally {
            // cropped can be the source bitmap itself, so it is recycled separately only when it
            // is a different object; the source is always recycled.
            if (cropped != bitmap) {
                cropped.recycle();
            }
            bitmap.recycle();
        }
        return new int[]{cropWidth, cropHeight};
    }
}
