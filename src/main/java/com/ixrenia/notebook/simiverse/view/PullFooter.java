/*
 * Custom load-more footer for the SmartRefreshLayout library. It inflates a layout with one tip
 * TextView, centers it in this RelativeLayout, and changes that text as the library reports state
 * changes. Four of the five messages can be replaced through the second constructor, and
 * setNoMoreData shows the no-more message. The drag, animation and color callbacks are empty, so
 * the footer shows text only.
 */
package com.ixrenia.notebook.simiverse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 上拉加载页脚
 */
public class PullFooter extends RelativeLayout implements RefreshFooter {

    /**
     * Shown for PullUpToLoad. releaseText has the same default, so the message does not change at
     * the release threshold unless both are customised.
     */
    private String pullUpText="上拉加载";
    private String loadingText="加载中...";
    private String releaseText="上拉加载";
    private String finishText="加载完成";
    /**
     * No constructor replaces this message.
     */
    private String noMoreText="没有更多了";

    private TextView tipsText;

    public PullFooter(Context context) {
        super(context);
        initView(context);
    }
    /**
     * initView runs before the texts are stored. That order is fine because the texts are read
     * only in onStateChanged.
     */
    public PullFooter(Context context, String pullUpText,String loadingText,String releaseText,String finishText) {
        super(context);
        initView(context);
        this.pullUpText=pullUpText;
        this.loadingText=loadingText;
        this.releaseText=releaseText;
        this.finishText=finishText;
    }

    public PullFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PullFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a null root drops the layout root's own params, so explicit WRAP_CONTENT
        // params centered in this view are passed to addView.
        View inflateView = LayoutInflater.from(context).inflate(R.layout.view_note_pull_footer, null);
        tipsText=inflateView.findViewById(R.id.tv_pull_footer_tips);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(inflateView,layoutParams);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Asks the library to keep the footer fixed in front of the content.
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int pullHeight, int maxDragFooterHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }


    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int bottomHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Zero means no extra time is requested after loading finishes; the header returns 1000 ms
        // instead.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States other than these four leave the current text unchanged.
        switch (newState){
            case PullUpToLoad:
                tipsText.setText(pullUpText);
                break;
            case Loading:
                tipsText.setText(loadingText);
                break;
            case ReleaseToLoad:
                tipsText.setText(releaseText);
                break;
            case LoadFinish:
                tipsText.setText(finishText);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only true changes the text; false leaves the current message until the next state
        // change.
        if(noMoreData){
            tipsText.setText(noMoreText);
        }
        return noMoreData;
    }
}
