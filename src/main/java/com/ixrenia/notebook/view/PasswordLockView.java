/*
 * Draws both the PIN dots and the keypad in one custom view and does its own hit-testing. keyAt
 * maps a touch to an index in KEYS, and a key fires only when the finger goes down and up on the
 * same key. onKey edits the input buffer, which onDraw shows as filled dots. Once the buffer is
 * full, further digits are ignored until clear is called.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Number-pad lock: a row of PIN dots above a 3 x 4 keypad (1-9, 0 and delete). When the last
 * digit is typed the listener gets the whole PIN; the caller then clears the view.
 */
public class PasswordLockView extends View {

    public interface OnInputCompleteListener {
        void onInputComplete(String password);
    }

    private static final int PIN_LENGTH = 4;
    /**
     * Row-major keypad: index = row * 3 + column. The empty string at index 9 is a gap that never
     * counts as a key.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "⌫"};
    private static final int COLOR = 0xFF2C2C2C;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the typed digits; onKey never lets it grow past PIN_LENGTH.
     */
    private final StringBuilder input = new StringBuilder();
    private final float density;
    private OnInputCompleteListener listener;
    /**
     * Index into KEYS of the key under the finger, or -1. onDraw uses it for the press highlight.
     */
    private int pressedKey = -1;

    public PasswordLockView(Context context) {
        this(context, null);
    }

    public PasswordLockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(26f * density);
        dotPaint.setColor(COLOR);
        dotPaint.setStrokeWidth(1.5f * density);
        keyPaint.setColor(COLOR);
        keyPaint.setAlpha(30);
        setClickable(true);
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        this.listener = listener;
    }

    public void clear() {
        input.setLength(0);
        invalidate();
    }

    /**
     * The dot row takes the top fifth; the keypad fills the rest.
     */
    private float dotRowHeight() {
        return getHeight() / 5f;
    }

    private int keyAt(float x, float y) {
        float top = dotRowHeight();
        // Touches in the dot row or outside the view hit no key.
        if (y < top || x < 0 || x >= getWidth() || y >= getHeight()) {
            return -1;
        }
        int column = (int) (x / (getWidth() / 3f));
        int row = (int) ((y - top) / ((getHeight() - top) / 4f));
        // Example: a 300 x 500 view has a 100px dot row and 100px key rows. A touch at (250, 420)
        // gives column 2, row 3, key 11, which is delete. The min calls keep edge rounding inside
        // the grid.
        int key = Math.min(row, 3) * 3 + Math.min(column, 2);
        return KEYS[key].isEmpty() ? -1 : key;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedKey = keyAt(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int key = keyAt(event.getX(), event.getY());
                // Sliding off the pressed key before lifting cancels the tap.
                if (key >= 0 && key == pressedKey) {
                    // Routed through performClick so click listeners and accessibility see the
                    // tap.
                    performClick();
                    onKey(KEYS[key]);
                }
                pressedKey = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedKey = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onKey(String key) {
        // Delete on an empty buffer does nothing.
        if ("⌫".equals(key)) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
            return;
        }
        if (input.length() >= PIN_LENGTH) {
            return;
        }
        input.append(key);
        // The listener fires only on the digit that fills the buffer. invalidate comes first so
        // the last dot can draw filled.
        if (input.length() == PIN_LENGTH && listener != null) {
            invalidate();
            listener.onInputComplete(input.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dotRadius = 7f * density;
        float dotGap = 28f * density;
        // Centres the dot row: 4 dots 28dp apart span 84dp, so the first dot sits 42dp left of the
        // centre.
        float startX = getWidth() / 2f - dotGap * (PIN_LENGTH - 1) / 2f;
        float dotY = dotRowHeight() / 2f;
        for (int i = 0; i < PIN_LENGTH; i++) {
            dotPaint.setStyle(i < input.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(startX + dotGap * i, dotY, dotRadius, dotPaint);
        }
        float top = dotRowHeight();
        float keyWidth = getWidth() / 3f;
        float keyHeight = (getHeight() - top) / 4f;
        float keyRadius = Math.min(keyWidth, keyHeight) * 0.38f;
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].isEmpty()) {
                continue;
            }
            float cx = keyWidth * (i % 3) + keyWidth / 2f;
            float cy = top + keyHeight * (i / 3) + keyHeight / 2f;
            if (i == pressedKey) {
                canvas.drawCircle(cx, cy, keyRadius, keyPaint);
            }
            // Shifting the baseline by half of ascent plus descent centres each glyph vertically
            // on cy.
            canvas.drawText(KEYS[i], cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }
}
