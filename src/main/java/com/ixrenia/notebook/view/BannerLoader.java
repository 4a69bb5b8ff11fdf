/*
 * Builds a two-button dialog from layout_update_version_dialog with a title, a scrolling message
 * and a close icon. The full constructor first inflates and looks up the views, then stores the
 * texts and listener, then binds text and click handlers, so the views exist before bindData and
 * bindListeners use them. Button clicks go to the UpdateDialogListener. The close icon calls
 * dismiss, and setForceUpdate hides that icon. After layout, the message area is capped at half
 * the screen height.
 */
package com.ixrenia.notebook.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;

public class BannerLoader extends Dialog {

    private TextView rightButton;
    private TextView leftButton;
    private TextView messageView;
    private TextView titleView;
    private ImageView closeButton;
    private ScrollView messageScroll;

    private String title;
    private String message;
    private String leftText;
    private String rightText;
    private UpdateDialogListener listener;


    public BannerLoader(@NonNull Context context) {
        super(context);
        initViews();


    }

    /**
     * Posts the cap instead of applying it now, because the message view has no measured height
     * until a layout pass has run. On a 2000 px tall screen the limit is 1000 px.
     */
    private void adjustMessageHeight() {
        if (messageScroll == null) {
            return;
        }
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int maxHeight = (int) (screenHeight * 0.5f);
        messageScroll.post(() -> limitScrollHeight(maxHeight));
    }

    /**
     * Pushes the stored strings into the views. It hides the right button when its text is null or
     * empty, so passing an empty rightText gives a single-button dialog.
     */
    private void bindData() {
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        titleView.setText(title);
        messageView.setText(message);
        if (TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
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

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    /**
     * Both constructors run this before the fields are assigned, so rightText is still null here
     * and the right button always starts hidden. bindData shows it again when text is given.
     */
    private void initViews() {
        setContentView(R.layout.layout_update_version_dialog);
        leftButton = findViewById(R.id.bt_dialog_left);
        rightButton = findViewById(R.id.bt_dialog_right);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        closeButton = findViewById(R.id.iv_close);
        messageScroll = findViewById(R.id.sv_dialog_message);
        adjustMessageHeight();

        if (TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Sizes the scroll view to its content while that fits within maxHeight and pins it to
     * maxHeight otherwise, so longer text scrolls. With maxHeight 1000, a 600 px message plus 40
     * px of padding gets WRAP_CONTENT, while 1400 px plus padding is clamped to 1000.
     */
    private void limitScrollHeight(int maxHeight) {
        if (messageScroll == null || messageView == null) {
            return;
        }
        int actualHeight = messageView.getMeasuredHeight()
                + messageScroll.getPaddingTop()
                + messageScroll.getPaddingBottom();

        ViewGroup.LayoutParams params = messageScroll.getLayoutParams();
        if (params == null) {
            return;
        }
        if (actualHeight <= maxHeight) {

            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {

            params.height = maxHeight;
        }
        // Setting the params again is what requests a new layout with the changed height.
        messageScroll.setLayoutParams(params);
    }

    /**
     * Hides the close icon, which is the one control in this class that calls dismiss.
     */
    public void setForceUpdate() {
        closeButton.setVisibility(View.GONE);
    }

    public BannerLoader(@NonNull Context context,
                         String title,
                         String message,
                         String leftText,
                         String rightText,
                         UpdateDialogListener listener
                        ) {
        super(context);
        initViews();
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.listener = listener;

        bindData();
        bindListeners();

    }

    public interface UpdateDialogListener {
        void onLeftClick();

        void onRightClick();


    }
}
