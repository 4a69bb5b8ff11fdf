/*
 * Drives an ImageView's colour saturation through a ColorMatrix filter: it starts grayscale, can
 * switch fully to colour or back, and can follow an EditText so colour grows as the text nears
 * maxLength characters.
 */
package com.ixrenia.notebook.simiverse.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

public class ImageSaturationController {

    private final ImageView imageView;
    private final int maxLength;
    /**
     * Last applied value, 0 for grayscale up to 1 for full colour, shared by the switch methods
     * and the text watcher.
     */
    private float saturation = 0.0F;

    public ImageSaturationController(ImageView imageView, int maxLength) {
        this.imageView = imageView;
        this.maxLength = maxLength;
        // Applied at once so the image is grayscale from construction.
        applySaturation(saturation);
    }

    /**
     * Builds a fresh matrix and filter on each call, replacing whatever filter the view already
     * had.
     */
    private void applySaturation(float value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
    }

    /**
     * A later text change in a bound EditText overwrites this value.
     */
    public void enableColor() {
        this.saturation = 1.0F;
        applySaturation(saturation);
    }

    public void disableColor() {
        this.saturation = 0.0F;
        applySaturation(saturation);
    }

    public void bindEditText(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Length over maxLength, capped at 1: 50 of 200 characters gives 0.25 and 250
                // gives 1; the comparison below skips reapplying an unchanged value.
                float newSaturation = Math.min(1.0f, length / (float) maxLength);
                if (newSaturation != saturation) {
                    saturation = newSaturation;
                    applySaturation(saturation);
                }
            }
        });
    }
}
