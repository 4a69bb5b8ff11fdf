/*
 * Shows an award page with a blinking image and two actions. Sharing renders loMain to an image
 * file, then opens a bottom sheet whose four entries send that file to different sharing targets.
 * Two of those entries record a statistics event first. The other action opens a notice about
 * submitting articles. The blink animation starts in onCreate and is cleared in onDestroy.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.util.ShareUtil;
import com.ixrenia.notebook.util.ViewSnapshotter;
import com.ixrenia.notebook.view.ConfirmDialog2;

import java.io.File;

public class AwardActivity extends BaseActivity {
    @BindView(R.id.lo_main)
    LinearLayout loMain;
    @BindView(R.id.iv_award_bl)
    ImageView ivBl;

    /**
     * Created once and reused, but its content is inflated anew on each showShareDialog call.
     */
    private BottomSheetDialog shareDialog;
    /**
     * Set by the share click before the sheet opens, and read by the sheet's listener to build the
     * File it shares.
     */
    private String sharePath;
    private ConfirmDialog2 tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award);
        ButterKnife.bind(this);
        startBlinkAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the endless blink so it no longer runs on the image once the activity is
        // destroyed.
        ivBl.clearAnimation();
    }

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.iv_tougao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                // The snapshot is taken before the sheet opens, so the shared image shows the page
                // without the sheet.
                ViewSnapshotter viewSnapshotter = new ViewSnapshotter(loMain);
                sharePath = viewSnapshotter.saveShareImage(this);
                showShareDialog();
                break;
            case R.id.iv_tougao:
                showContributionDialog();
                break;
        }
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new BottomSheetDialog(this);
        }
        // setCanceledOnTouchOutside(true) also makes a dialog cancelable. After these two calls,
        // the sheet can therefore still be dismissed by back or by a touch outside.
        shareDialog.setCancelable(false);
        shareDialog.setCanceledOnTouchOutside(true);
        View dialogContentView = LayoutInflater.from(this).inflate(R.layout.share_team_sheet_dialog, null);
        LinearLayout wechatLayout = (LinearLayout) dialogContentView.findViewById(R.id.lo_share_wechat);
        LinearLayout pyqLayout = (LinearLayout) dialogContentView.findViewById(R.id.lo_share_wechat_pyq);
        LinearLayout qqLayout = (LinearLayout) dialogContentView.findViewById(R.id.lo_share_qq);
        LinearLayout weiboLayout = (LinearLayout) dialogContentView.findViewById(R.id.lo_share_sina);
        wechatLayout.setOnClickListener(shareClickListener);
        pyqLayout.setOnClickListener(shareClickListener);
        qqLayout.setOnClickListener(shareClickListener);
        weiboLayout.setOnClickListener(shareClickListener);

        shareDialog.setContentView(dialogContentView);
        shareDialog.show();
    }

    /**
     * Shared by all four sheet entries. It dismisses the sheet first, then picks the target by
     * view id and shares the file at sharePath.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareDialog.dismiss();
            switch (v.getId()) {
                case R.id.lo_share_wechat://微信
                    StatService.onEvent(AwardActivity.this, "share_wechat_friend", "1");
                    ShareUtil.shareImageToWechat(AwardActivity.this, "长按识别二维码", new File(sharePath));
                    break;
                case R.id.lo_share_wechat_pyq://朋友圈
                    StatService.onEvent(AwardActivity.this, "share_wechat_pyq", "1");
                    ShareUtil.shareImageToWechatMoments(AwardActivity.this, "长按识别二维码", new File(sharePath));
                    break;
                case R.id.lo_share_qq://QQ
                    ShareUtil.shareImageToQQ(AwardActivity.this, new File(sharePath));
                    break;
                case R.id.lo_share_sina://微博
                    ShareUtil.shareImageToWeibo(AwardActivity.this, new File(sharePath));
                    break;
            }
        }
    };

    /**
     * Built once and reused. Only the right button does anything, closing the notice, and the
     * notice cannot be dismissed with back.
     */
    private void showContributionDialog() {
        if (tipDialog == null) {
            tipDialog = new ConfirmDialog2(this, "小简提醒", "欢迎文章投稿，投稿成功后将会在简记事、简写作、简阅读3个平台发布，并会录制播客音频。投稿地址：\narticles@notes.example。"
                    , null, "好的", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    tipDialog.dismiss();
                }
            });
            tipDialog.setCancelable(false);
        }

        tipDialog.show();
    }

    /**
     * Opacity goes from 0.1 to 1.0 in 800 ms and back in reverse, forever, so one full
     * dim-bright-dim cycle takes 1600 ms.
     */
    private void startBlinkAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        ivBl.setAnimation(animation);
        animation.start();
    }
}
