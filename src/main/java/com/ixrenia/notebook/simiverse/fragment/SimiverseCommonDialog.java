/*
 * Shows a full-screen, centred prompt card with an image, title, content and one or two buttons,
 * as a DialogFragment added under one fixed tag. The static entry points remove any earlier
 * instance, put every display value into the arguments Bundle and attach the callback straight to
 * the new instance. onViewCreated reads the Bundle back to fill the views and wire the buttons,
 * and onStart then makes the window transparent and full size.
 */
package com.ixrenia.notebook.simiverse.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.databinding.DialogSimiverseCommonBinding;

/**
 * 简界通用提示弹窗：标题、内容、一到两个按钮。
 * style 1 由小简提示，style 2 由管家小熙提示。
 */
public class SimiverseCommonDialog extends DialogFragment {

    /**
     * Serves both as the fragment tag and as the lookup key for an earlier instance, so each new
     * call replaces the previous prompt in the same FragmentManager.
     */
    private static final String TAG = SimiverseCommonDialog.class.getSimpleName();
    /**
     * Argument keys are written in showInternal and read back in onViewCreated, so the two places
     * must use the same keys and types.
     */
    private static final String KEY_STYLE = "style";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_FIRST = "first";
    private static final String KEY_SECOND = "second";
    private static final String KEY_CANCELABLE = "cancelable";

    /**
     * The second callback can only fire when a non-empty second label was passed, because
     * otherwise its button is hidden.
     */
    public interface ButtonListener {
        void onFirstButtonClick();

        void onSecondButtonClick();
    }

    /**
     * Valid only between onCreateView and onDestroyView; it is cleared there so the old view tree
     * is not held.
     */
    private DialogSimiverseCommonBinding binding;
    // Kept only on this instance; a dialog recreated by the system has none and its buttons just close it.
    private ButtonListener listener;

    /**
     * second may be null, then only the first button shows; listener may be null.
     */
    public static void show6(FragmentManager fragmentManager, int style, String title, String content,
                             String first, String second, ButtonListener listener) {
        // Always cancelable, so outside taps and back close the prompt without any callback.
        showInternal(fragmentManager, style, title, content, first, second, true, listener);
    }

    /**
     * cancelable false keeps the dialog open on outside taps and back, so only a button closes it.
     */
    public static void showInternal(FragmentManager fragmentManager, int style, String title, String content,
                                    String first, String second, boolean cancelable, ButtonListener listener) {
        // Without a live manager there is nothing to add to, so the call quietly does nothing.
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        // The newest call wins: two quick calls leave only the second prompt attached.
        Fragment existing = fragmentManager.findFragmentByTag(TAG);
        if (existing != null) {
            fragmentManager.beginTransaction().remove(existing).commitAllowingStateLoss();
        }
        SimiverseCommonDialog dialog = new SimiverseCommonDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.NonoFullScreenFix);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STYLE, style);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_FIRST, first);
        bundle.putString(KEY_SECOND, second);
        bundle.putBoolean(KEY_CANCELABLE, cancelable);
        dialog.setArguments(bundle);
        // The listener goes on the field, not in the Bundle, because an interface cannot be stored
        // there.
        dialog.listener = listener;
        // commitAllowingStateLoss lets this run even after state was saved, and the prompt may
        // then be missing once the activity is restored.
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogSimiverseCommonBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to an empty Bundle so each read below gets its default: cancelable true,
        // style 1 and null texts.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        boolean cancelable = args.getBoolean(KEY_CANCELABLE, true);
        setCancelable(cancelable);
        // Only style 2 shows the butler image; style 1, a missing value or any other number such
        // as 3 shows the round logo.
        binding.ivSimi.setImageResource(args.getInt(KEY_STYLE, 1) == 2 ? R.drawable.butler_person : R.drawable.logo_round);
        binding.tvTitle.setText(args.getString(KEY_TITLE));
        binding.tvContent.setText(args.getString(KEY_CONTENT));
        binding.btnConfirm.setText(args.getString(KEY_FIRST));
        String second = args.getString(KEY_SECOND);
        // A null or empty second label hides the second button, leaving a single-button prompt.
        if (TextUtils.isEmpty(second)) {
            binding.btnCancel.setVisibility(View.GONE);
        } else {
            binding.btnCancel.setVisibility(View.VISIBLE);
            binding.btnCancel.setText(second);
        }
        binding.btnConfirm.setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so the callback sees it already on
            // its way out.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onFirstButtonClick();
            }
        });
        binding.btnCancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onSecondButtonClick();
            }
        });
        // Taps outside the card close a cancelable dialog; taps on the card are consumed.
        binding.getRoot().setOnClickListener(v -> {
            // Uses the cancelable value read from the arguments, so a non-cancelable prompt
            // ignores taps on the full-screen root.
            if (cancelable) {
                dismissAllowingStateLoss();
            }
        });
        // This empty handler stops taps on the card from passing up to the root handler, which
        // would close the prompt.
        binding.loSimiDialog.setOnClickListener(v -> { });
    }

    @Override
    public void onStart() {
        super.onStart();
        // There is no dialog window when the fragment is shown embedded, so the window settings
        // are skipped.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // A full-size window with a transparent background makes the root layout fill the screen,
        // so the area around the card is the root that takes outside taps.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.4f;
        params.windowAnimations = R.style.dialogAnim;
        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding keeps the destroyed views from being held by the fragment.
        binding = null;
    }
}
