/*
 * Custom pull-to-refresh header for SmartRefreshLayout that mirrors the load-more footer. It shows
 * a centered tip TextView, inflated from a layout, whose text follows the refresh states the
 * library reports. The four messages can be replaced through the second constructor. Apart from
 * onStateChanged and onFinish, the header callbacks are empty, so it shows no progress animation.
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
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 下拉刷新页头
 */
public class PullHeader extends RelativeLayout implements RefreshHeader {

    /**
     * Shown while pulling down. releaseText shares the same default, so the message stays the same
     * when the pull passes the release threshold.
     */
    private String pullDownText="下拉加载";
    private String loadingText="加载中...";
    private String releaseText="下拉加载";
    private String finishText="加载完成";

    private TextView tipsText;

    public PullHeader(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The texts are assigned after initView; this is fine because the TextView is only filled when
     * onStateChanged fires.
     */
    public PullHeader(Context context,String pullDownText,String loadingText,String releaseText,String finishText) {
        super(context);
        initView(context);
        this.pullDownText=pullDownText;
        this.loadingText=loadingText;
        this.releaseText=releaseText;
        this.finishText=finishText;
    }

    public PullHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PullHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // A null root means the XML root's layout params are ignored, hence the WRAP_CONTENT
        // params centered in this RelativeLayout.
        View inflateView = LayoutInflater.from(context).inflate(R.layout.view_pull_header, null);
        tipsText=inflateView.findViewById(R.id.tv_pull_header_tips);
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
        // Same fixed-in-front style as the footer.
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }


    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int headerHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int refreshingHeight, int animatingHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returned to the layout as the time to hold after refreshing ends, so the finish text
        // stays visible for about a second.
        int delayMillis = 1 * 1000;//延迟1秒
        return delayMillis;//延迟时间
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Any other state keeps the previous text, so after a refresh finishes the finish text
        // remains until the next pull.
        switch (newState){
            case PullDownToRefresh:
                tipsText.setText(pullDownText);
                break;
            case Refreshing:
                tipsText.setText(loadingText);
                break;
            case ReleaseToRefresh:
                tipsText.setText(releaseText);
                break;
            case RefreshFinish:
                tipsText.setText(finishText);
                break;
            default:
                break;
        }
    }

}
