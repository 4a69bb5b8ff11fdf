/*
 * Renders an Article onto a card and lets the user step through fixed arrays of colours and top
 * pictures. On share, it writes a snapshot of the card to a file whose path the lazily built share
 * sheet reads when a target is tapped. The colour and picture indexes are the only state the
 * buttons change, and both wrap around their arrays.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.databinding.ActivitySharingAcrivityBinding;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.ShareUtil;
import com.ixrenia.notebook.util.ViewSnapshotter;

import java.io.File;

/**
 * Share card for a sentence ("article" extra). The card colour and the top picture can be
 * cycled; share snapshots the card and offers the share sheet. "picIndex" (0..6) keeps the
 * placeholder picture the caller showed.
 */
public class SharingAcrivity extends BaseActivity {

    /**
     * Eleven background colours; colorIndex starts at 0 and wraps after index 10.
     */
    private final int[] shareColors = {R.color.sharing_color_1, R.color.sharing_color_2, R.color.sharing_color_3, R.color.sharing_color_4,
            R.color.sharing_color_5, R.color.sharing_color_6, R.color.sharing_color_7, R.color.sharing_color_8, R.color.sharing_color_9,
            R.color.sharing_color_10, R.color.sharing_color_11};
    /**
     * Seven top pictures, so picIndex always stays in 0..6.
     */
    private final int[] shareTopImages = {R.drawable.share_top_0, R.drawable.share_top_1, R.drawable.share_top_2,
            R.drawable.share_top_3, R.drawable.share_top_4, R.drawable.share_top_5, R.drawable.share_top_6};

    private ActivitySharingAcrivityBinding binding;
    private Article article;
    private int colorIndex;
    private int picIndex;
    private BottomSheetDialog shareDialog;
    /**
     * Path of the latest snapshot. It is set on each share tap before the sheet is shown and read
     * by the sheet's click listener.
     */
    private String sharePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySharingAcrivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        article = getIntent().getParcelableExtra("article");
        // A missing article ends the screen before any view is bound, since bindArticle
        // dereferences it.
        if (article == null) {
            finish();
            return;
        }
        // floorMod keeps any caller value in range, negatives included: -1 gives 6 and 9 gives 2.
        picIndex = Math.floorMod(getIntent().getIntExtra("picIndex", 0), shareTopImages.length);
        bindArticle();
        binding.ivBack.setOnClickListener(v -> finish());
        binding.loChangeColor.setOnClickListener(v -> {
            // Example: at 10, the next tap gives 11 % 11 = 0, the first colour again.
            colorIndex = (colorIndex + 1) % shareColors.length;
            binding.loCardContent.setBackgroundColor(ContextCompat.getColor(this, shareColors[colorIndex]));
        });
        binding.loChangePicture.setOnClickListener(v -> {
            // Once the user cycles pictures, the article's own picture is replaced by the placeholders.
            picIndex = (picIndex + 1) % shareTopImages.length;
            binding.ivShareTop.setImageResource(shareTopImages[picIndex]);
        });
        binding.ivShare.setOnClickListener(v -> {
            // The card is captured again on every tap, so the image shows the colour and picture
            // currently displayed.
            sharePath = new ViewSnapshotter(binding.cvContent).saveShareImage(this);
            if (TextUtils.isEmpty(sharePath)) {
                showToast("分享图片生成失败");
            } else {
                showShareDialog();
            }
        });
    }

    private void bindArticle() {
        setTextOrHide(binding.tvTitle, article.title);
        setTextOrHide(binding.tvPreviewContent, article.content);
        setTextOrHide(binding.tvPreviewAuthor, article.author);
        setTextOrHide(binding.tvPreviewTheme, article.theme);
        // The date on the card is the time the screen opened, not a date taken from the article.
        binding.tvTime.setText(DateUtils2.formatChineseDate(System.currentTimeMillis()));
        binding.loCardContent.setBackgroundColor(ContextCompat.getColor(this, shareColors[colorIndex]));
        if (TextUtils.isEmpty(article.pic)) {
            binding.ivShareTop.setImageResource(shareTopImages[picIndex]);
        } else {
            // The placeholder follows picIndex, so the card shows that local picture while the
            // remote one loads.
            Glide.with(this).load(article.pic)
                    .apply(new RequestOptions().placeholder(shareTopImages[picIndex]))
                    .into(binding.ivShareTop);
        }
    }

    /**
     * Empty or null text hides the view, so the card closes up instead of leaving a blank line.
     */
    private void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    private void showShareDialog() {
        // The sheet and its listener are built once and reused. The listener reads sharePath at
        // click time, so a reused sheet always sends the newest snapshot.
        if (shareDialog == null) {
            shareDialog = new BottomSheetDialog(this);
            View content = LayoutInflater.from(this).inflate(R.layout.share_team_sheet_dialog, null);
            View.OnClickListener listener = v -> {
                // The sheet is closed before the image is handed to the chosen target.
                shareDialog.dismiss();
                File file = new File(sharePath);
                int id = v.getId();
                // Only the two wechat targets record a StatService event; the QQ and Weibo
                // branches share without one.
                if (id == R.id.lo_share_wechat) {
                    StatService.onEvent(this, "share_wechat_friend", "1");
                    ShareUtil.shareImageToWechat(this, "长按识别二维码", file);
                } else if (id == R.id.lo_share_wechat_pyq) {
                    StatService.onEvent(this, "share_wechat_pyq", "1");
                    ShareUtil.shareImageToWechatMoments(this, "长按识别二维码", file);
                } else if (id == R.id.lo_share_qq) {
                    ShareUtil.shareImageToQQ(this, file);
                } else if (id == R.id.lo_share_sina) {
                    ShareUtil.shareImageToWeibo(this, file);
                }
            };
            content.findViewById(R.id.lo_share_wechat).setOnClickListener(listener);
            content.findViewById(R.id.lo_share_wechat_pyq).setOnClickListener(listener);
            content.findViewById(R.id.lo_share_qq).setOnClickListener(listener);
            content.findViewById(R.id.lo_share_sina).setOnClickListener(listener);
            shareDialog.setContentView(content);
        }
        shareDialog.show();
    }
}
