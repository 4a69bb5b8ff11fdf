/*
 * Shows the licence text from R.string.user_license with two in-text links and two buttons, in a
 * window with a transparent background and a dimmed backdrop. initViews turns each occurrence of
 * the two bracketed titles into a clickable span that reports to the PrivacyDialogListener.
 * onStart sizes the window each time the dialog starts. The two-argument constructor sets the
 * listener before initViews and bindListeners run, and back presses do nothing.
 */
package com.ixrenia.notebook.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;

public class PrivacyDialog extends Dialog {

    private TextView rightButton;
    private TextView leftButton;
    private TextView messageView;

    private PrivacyDialogListener listener;


    public PrivacyDialog(@NonNull Context context) {
        super(context);
        initViews();


    }

    /**
     * Finds each occurrence of link in the builder's text and gives it its own span, choosing the
     * user-agreement or privacy callback by isUserAgreement. The search resumes at endIndex, so
     * matches never overlap: "ab" in "abab" gives spans 0–2 and 2–4. The span reads the listener
     * field when clicked.
     */
    private void highlightLink(SpannableStringBuilder builder, String link, boolean isUserAgreement) {
        String text = builder.toString();
        int startIndex = text.indexOf(link);

        while (startIndex >= 0) {
            int endIndex = startIndex + link.length();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener == null) {
                        return;
                    }
                    if (isUserAgreement) {
                        listener.onUserAgreementClick();
                    } else {
                        listener.onPrivacyClick();
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Colours the link text and turns off the underline that ClickableSpan draws
                    // by default.
                    ds.setColor(Color.parseColor("#22BEC4"));
                    ds.setUnderlineText(false);
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            startIndex = text.indexOf(link, endIndex);
        }
    }

    private void bindListeners() {

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onLeftClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick();

            }
        });

    }

    private void initViews() {
        setContentView(R.layout.layout_user_license_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // FLAG_DIM_BEHIND turns the dim on, and dimAmount 0.32 sets how dark it is, on a scale
            // from 0 (none) to 1 (opaque black).
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.32f;
            window.setAttributes(layoutParams);
        }
        messageView = findViewById(R.id.tv_dialog_message);
        rightButton = findViewById(R.id.bt_dialog_right);
        leftButton = findViewById(R.id.bt_dialog_left);

        String licenseMessage = getContext().getResources().getString(R.string.user_license);
        SpannableStringBuilder builder = new SpannableStringBuilder(licenseMessage);

        String userAgreement = "《简记事服务条款》";
        highlightLink(builder, userAgreement, true);
        String privacyLink = "《简记事隐私政策》";
        highlightLink(builder, privacyLink, false);
        // A transparent highlight stops a coloured box from showing over a pressed link.
        // LinkMovementMethod is what passes taps on to the ClickableSpans.
        messageView.setHighlightColor(Color.TRANSPARENT);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(builder);


    }

    @Override
    protected void onStart() {
        super.onStart();

        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The width is the smaller of 74 percent of the screen and 360 dp. On a 1080 px wide
        // screen at density 3, 74 percent is 799 px and 360 dp is 1080 px, so the window is 799 px
        // wide.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int maxWidth = (int) (metrics.widthPixels * 0.74f);
        int fixedWidth = (int) (360 * metrics.density);
        int targetWidth = Math.min(maxWidth, fixedWidth);
        window.setLayout(targetWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Left empty so the back key neither cancels nor dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    public PrivacyDialog(@NonNull Context context,
                         PrivacyDialogListener listener
    ) {
        super(context);

        this.listener = listener;
        initViews();
        bindListeners();

    }

    public interface PrivacyDialogListener {
        void onLeftClick();

        void onRightClick();

        void onPrivacyClick();

        void onUserAgreementClick();
    }
}
