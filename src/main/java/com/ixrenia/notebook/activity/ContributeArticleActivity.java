/*
 * Lets a signed-in user write a short piece under a pen name, optionally with one picture, and
 * submit it. The two text fields are kept as a JSON draft in the disk cache. The draft is restored
 * in onCreate, saved whenever the discard dialog is answered and cleared after a successful
 * submit. Picking a picture opens the gallery with request code 188, and onActivityResult previews
 * the file and starts an upload whose callback fills imageUrl. Sending is validated, held back
 * while an upload is pending, and handed to LogicManager, whose reply is handled in
 * handleUiMessage.
 */
package com.ixrenia.notebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.logic.ContributeArticleParam;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.model.AuthorizeJumpReader;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.pictureselector.GlideImageEngine;
import com.ixrenia.notebook.pictureselector.LubanCompressEngine;
import com.ixrenia.notebook.pictureselector.UCropEngine;
import com.ixrenia.notebook.pictureselector.SandboxFileRenameEngine;
import com.ixrenia.notebook.util.OssFileManager;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.ReaderJumper;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.util.LogUtils;
import com.ixrenia.pluto.util.PlutoFileCache;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * 投稿详细界面
 *
 */
public class ContributeArticleActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.lo_title)
    RelativeLayout loTitle;
    @BindView(R.id.ed_my_opinion)
    EditText edMyOpinion;

    @BindView(R.id.ed_author)
    EditText edAuthor;
    @BindView(R.id.bt_send_article)
    Button btSendArticle;

    @BindView(R.id.tv_tips)
    TextView tvTips;
    /**
     * Filled as a side effect of readOpinion and readAuthor. publishArticle sends these cached
     * values, so it relies on isInputValid having just read both fields.
     */
    private String opinionText;
    private String authorName;

    @BindView(R.id.tv_select_img_tips)
    TextView tvImgTips;
    @BindView(R.id.iv_cancel_img)
    ImageView ivDelete;

    @BindView(R.id.iv_share_top)
    ImageView ivSelected;

    private ConfirmDialog2 discardDialog;

    private ConfirmDialog2 recommendDialog;
    /**
     * imagePath is the picked local file and imageUrl the uploaded address. Both empty means no
     * picture, a path without a url means an upload is pending, and both set means ready to send.
     */
    private String imageUrl;
    private String imagePath;
    /**
     * Created once in initDraftAndDialog and refilled by configurePictureStyle before every
     * gallery launch; the same instance is also given to the crop engine.
     */
    private PictureSelectorStyle pictureStyle;
    private ConfirmDialog2 publishSuccessDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute_article);
        ButterKnife.bind(this);
        initDraftAndDialog();
    }

    /**
     * Checks run in order and stop at the first failure with a toast. Length counts Java chars, so
     * a four-character entry such as 你好世界 is refused while five characters pass. Each read call
     * also refreshes the cached fields that publishArticle sends.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(readOpinion())) {
            showToast("内容输入不能为空");
            return false;
        }
        if (readOpinion().length() < 5) {
            showToast("内容输入不能少于5个字");
            return false;
        }
        if (TextUtils.isEmpty(readAuthor())) {
            showToast("笔名输入不能为空");
            return false;
        }
        return true;
    }

    @OnClick({R.id.iv_back, R.id.bt_send_article, R.id.tv_select_img_tips, R.id.iv_cancel_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_cancel_img:
                resetImageSelection();
                break;
            case R.id.tv_select_img_tips:
                // When the device check in AppInfoUtils matches, the user first gets a dialog
                // explaining the storage and camera permissions; otherwise the gallery opens at
                // once.
                if (AppInfoUtils.isHuawei(this)) {
                    showPermissionThenPick();
                } else {
                    openImagePicker();
                }
                break;
            case R.id.bt_send_article:
                if (isInputValid()) {
                    // A picture that is picked but has no URL yet means the upload is still
                    // running, so sending is refused. After a failed upload, resetImageSelection
                    // empties both values and sending works again without a picture.
                    if (!TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
                        showToast("图片上传中，请稍后再试");
                    } else {
                        publishArticle();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the form to its no-picture state: hint shown, delete button hidden, the default
     * drawable back in the preview and both image values emptied.
     */
    private void resetImageSelection() {
        tvImgTips.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.GONE);
        ivSelected.setImageResource(R.drawable.banner_7);
        imageUrl = "";
        imagePath = "";
    }

    private String readAuthor() {
        authorName = edAuthor.getText().toString();
        return authorName;
    }

    private String readOpinion() {
        opinionText = edMyOpinion.getText().toString();
        return opinionText;
    }

    /**
     * Restores the saved draft, if any, into the two text fields and builds the discard dialog. A
     * draft that fails to parse is only logged. An empty cached string, as written after a
     * successful submit, skips restoring entirely.
     */
    private void initDraftAndDialog() {
        // 读取上一次输入草稿
        String draft = PlutoFileCache.getInstance().getDiskCache("current_edit_article");
        if (!TextUtils.isEmpty(draft)) {
            try {
                Article article = new Gson().fromJson(draft, Article.class);
                // Only non-empty values overwrite the fields, so a draft holding just a pen name
                // leaves the text field untouched.
                if (!TextUtils.isEmpty(article.content)) {
                    edMyOpinion.setText(article.content);
                }
                if (!TextUtils.isEmpty(article.author)) {
                    edAuthor.setText(article.author);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 初始化dialog
        discardDialog = new ConfirmDialog2(ContributeArticleActivity.this, "提示", "确定放弃分享吗？",
                "继续", "放弃", new ConfirmDialog2.OnConfirmButtonListener() {
            // Both buttons save the draft, and only the right one also closes the screen, so the
            // text survives either way.
            @Override
            public void onLeftClick() {
                saveDraft();
                discardDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                saveDraft();
                discardDialog.dismiss();
                finish();
            }
        });

        // 创建PictureSelector样式
        pictureStyle = new PictureSelectorStyle();
    }

    /**
     * Only the text and pen name are stored; a picked picture is not part of the draft and is lost
     * when the activity closes.
     */
    private void saveDraft() {
        Article article = new Article();
        article.content = readOpinion();
        article.author = readAuthor();
        PlutoFileCache.getInstance().saveData("current_edit_article", new Gson().toJson(article));
    }

    /**
     * Allows a single image. The result comes back to onActivityResult under request code 188,
     * which must match the check there.
     */
    private void openImagePicker() {
        configurePictureStyle();
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(pictureStyle)
                .setImageEngine(GlideImageEngine.getInstance())
                .setCompressEngine(new LubanCompressEngine())
                .setCropEngine(new UCropEngine(this, pictureStyle, false))
                .setSandboxFileEngine(new SandboxFileRenameEngine())
                .isPreviewImage(true)
                .isPreviewFullScreenMode(true)
                .isMaxSelectEnabledMask(true)
                .setMaxSelectNum(1)
                .setRecyclerAnimationMode(-1)
                .forResult(188);
    }

    /**
     * Builds a network-only post whose parameters go through ContributeArticleParam. A fresh
     * random UUID is the article id, both timestamps are the current time, and the counts and pass
     * are 0. The pen name is sent as both author and user_name. The reply is delivered through
     * mUiHandler to handleUiMessage.
     */
    private void publishArticle() {
        User user = HistoryStore.getInstance().getUser();
        LogicManager manager = new LogicManager(mUiHandler, Boolean.class,
                LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(ContributeArticleParam.class);
        // Throws a NullPointerException if no user is stored. pic is whatever imageUrl holds now;
        // onClick does not publish while a selected image is still uploading.
        manager.setParam("user_id", user.userId)
                .setParam("article_id", UUID.randomUUID().toString())
                .setParam("create_time", System.currentTimeMillis())
                .setParam("update_time", System.currentTimeMillis())
                .setParam("approve_count", 0)
                .setParam("collection_count", 0)
                .setParam("author", authorName)
                .setParam("content", opinionText)
                .setParam("title", "")
                .setParam("theme", "")
                .setParam("pass", 0)
                .setParam("user_name", authorName)
                .setParam("pic", imageUrl)
                .execute();
    }

    /**
     * Fills the shared pictureStyle with title bar, bottom bar and list styles. It mutates the
     * same object on each call, so repeated launches just overwrite the same settings.
     */
    private void configurePictureStyle() {
        // 标题栏样式
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(this, R.color.white));
        titleBarStyle.setTitleDrawableRightResource(R.drawable.ic_orange_arrow_down);
        titleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        titleBarStyle.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
        titleBarStyle.setTitleCancelTextColor(ContextCompat.getColor(this, R.color.ps_color_53575e));
        titleBarStyle.setDisplayTitleBarLine(true);

        // 底部导航栏样式
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(this, R.color.white));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(this, R.color.ps_color_53575e));
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(this, R.color.ps_color_9b));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(this, R.color.ps_color_black));
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomEditorTextColor(ContextCompat.getColor(this, R.color.ps_color_53575e));
        bottomNavBarStyle.setBottomOriginalTextColor(ContextCompat.getColor(this, R.color.ps_color_53575e));

        // 选择界面样式
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        selectMainStyle.setDarkStatusBarBlack(true);
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(this, R.color.ps_color_9b));
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(this, R.color.black));
        selectMainStyle.setPreviewSelectBackground(R.drawable.ps_demo_white_preview_selector);
        selectMainStyle.setSelectBackground(R.drawable.ps_checkbox_selector);
        selectMainStyle.setSelectText(getString(R.string.ps_done_front_num));
        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(this, R.color.white));

        // 组装样式
        pictureStyle.setTitleBarStyle(titleBarStyle);
        pictureStyle.setBottomBarStyle(bottomNavBarStyle);
        pictureStyle.setSelectMainStyle(selectMainStyle);
    }

    /**
     * The recommend_article flag records that the user accepted the explanation once, and after
     * that taps go straight to the gallery. The dialog is built lazily and reused, and every
     * dismissal first checks that the activity is still alive. Because setCancelable(false) is
     * set, only its two buttons close it.
     */
    private void showPermissionThenPick() {
        boolean recommendArticle = MMKV.defaultMMKV().decodeBool("recommend_article", false);
        if (recommendArticle) {
            openImagePicker();
        } else {
            if (recommendDialog == null) {
                recommendDialog = new ConfirmDialog2(ContributeArticleActivity.this, "重要", "添加配图需要到存储、拍照权限，请授权相关权限。",
                    "拒绝", "去授权", new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onLeftClick() {
                        if (!isFinishing() && recommendDialog.isShowing() && !isDestroyed()) {
                            recommendDialog.dismiss();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        if (!isFinishing() && recommendDialog.isShowing() && !isDestroyed()) {
                            recommendDialog.dismiss();
                        }
                        // The flag is stored before the gallery opens, so the dialog stays hidden
                        // afterwards even if the user backs out of the picker.
                        MMKV.defaultMMKV().encode("recommend_article", true);
                        openImagePicker();
                    }
                });
            }
            if (!isFinishing() && !isDestroyed() && !recommendDialog.isShowing()) {
                recommendDialog.show();
            }
            recommendDialog.setCancelable(false);
        }
    }

    @Override
    public void onBackPressed() {
        // With no text there is nothing to lose, so the screen closes at once; otherwise the
        // discard dialog decides. A pen name alone never triggers the dialog.
        if (TextUtils.isEmpty(readOpinion())) {
            super.onBackPressed();
        } else {
            discardDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setMaxSelectNum(1) keeps the list to one entry, so the loop normally runs once. Each
        // item restarts the upload and replaces the preview.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                if (selectList != null && selectList.size() > 0) {
                    for (LocalMedia media:selectList) {
                        imagePath = media.getAvailablePath();
                        // Upload starts before the preview and runs async; imageUrl is set only on
                        // success, and send is refused until it is set.
                        imageUrl = "";
                        uploadImage(imagePath);
                        Glide.with(ContributeArticleActivity.this).load(imagePath)
                                .apply(new RequestOptions().placeholder(R.drawable.logo_gray))
                                .into(ivSelected);
                        tvImgTips.setVisibility(View.GONE);
                        ivDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void uploadImage(String path) {
        new OssFileManager(new OssFileManager.UploadCallback() {
            @Override
            public void uploadSuccess(String url) {
                LogUtils.info("ossimg", url);
                imageUrl = url;
            }

            @Override
            public void uploaddefeated(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing was uploaded, so the picture is taken off the form.
                        resetImageSelection();
                        showToast("图片上传失败，请稍后再试");
                    }
                });
            }
        }).uploadFile(this, "recommendArticleImg/" + HistoryStore.getInstance().getUser().userId + "/" + new File(path).getName(), path);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Only message 100016 is handled here. A non-null obj counts as a successful submit and a
        // null one as a failure.
        if (msg.what == 100016) {
            if (msg.obj != null) {
                // Success wipes the cached draft, the text and the picture, but leaves the pen
                // name in place for the next piece.
                PlutoFileCache.getInstance().saveData("current_edit_article", "");
                edMyOpinion.setText("");
                edMyOpinion.requestFocus();
                resetImageSelection();
                // When GlobalState.innerController reports isPublishing as 1, a toast is shown.
                // Otherwise the dialog is shown, but only while the activity is still alive.
                if (GlobalState.innerController != null
                        && GlobalState.innerController.isPublishing == 1) {
                    ToastHelper.showLongToast(this, "发表成功，审核通过后可见！");
                } else {
                    if (!isFinishing() && !isDestroyed()) {
                        showPublishSuccessDialog();
                    }
                }
            } else {
                ToastHelper.showLongToast(this, "发表失败，请稍后再试！");
            }
        }
    }

    /**
     * Built once and reused. The right button fills an AuthorizeJumpReader with the source, jump
     * type and current user id and passes it to ReaderJumper; the left button just dismisses.
     */
    private void showPublishSuccessDialog() {
        if (publishSuccessDialog == null) {
            String message = "审核通过后将同时发布到《简记事》和《简阅读》平台。\n\n欢迎前往《简阅读》app观看！";
            publishSuccessDialog = new ConfirmDialog2(ContributeArticleActivity.this, "提交成功", message,
                "知道了", "前往简阅读", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {
                    publishSuccessDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    AuthorizeJumpReader jumpReader = new AuthorizeJumpReader();
                    jumpReader.from = "notebook";
                    jumpReader.turnType = "publish_short_sentence";
                    jumpReader.userId = HistoryStore.getInstance().getUser().userId;
                    ReaderJumper.jumpToReader(ContributeArticleActivity.this, jumpReader, null);
                }
            });
        }
        publishSuccessDialog.setCancelable(false);
        publishSuccessDialog.show();
    }
}
