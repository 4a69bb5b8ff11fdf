/*
 * Shows the stored user's avatar, username and gender, and is where editing them starts. Username
 * and gender edits open other activities that save the new User in HistoryStore, and onResume
 * redraws from that store when this screen returns. An avatar tap runs checkAvatarPermission,
 * which shows a one-time prompt before openGallery2 launches PictureSelector. The picker result
 * reaches onActivityResult, which passes it to uploadAvatar; the upload success callback calls
 * updateAvatar, and handleUiMessage stores the reply User and redraws. The loading dialog opened
 * by uploadAvatar is closed either by the upload failure callback or by handleUiMessage.
 */
package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.logic.UpdateAvatarParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.pictureselector.GlideImageEngine;
import com.ixrenia.notebook.pictureselector.LubanCompressEngine;
import com.ixrenia.notebook.pictureselector.SandboxFileRenameEngine;
import com.ixrenia.notebook.pictureselector.UCropEngine;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.OssFileManager;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.List;

public class UpdatePersonActivity extends BaseActivity {

    @BindView(R.id.lo_update_avatar)
    View updateAvatarView;
    @BindView(R.id.lo_username)
    View updateUsernameView;
    @BindView(R.id.lo_gender)
    View updateGenderView;
    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_gender)
    TextView tvGender;

    /**
     * Set to false at the end of onCreate, which runs before the first onResume, so onResume also
     * redraws on the first start.
     */
    private boolean skipRefresh = true;

    /**
     * Created on the first avatar tap that needs the prompt, then reused.
     */
    private ConfirmDialog2 permissionDialog;

    /**
     * With no user, only the default avatar is shown.
     */
    private void showUserInfo() {
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            // An empty or null avatar URL falls back to the bundled round logo; otherwise Glide
            // loads the URL and crops it to a circle.
            if (!TextUtils.isEmpty(user.avatar)) {
                Glide.with(this).load(user.avatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(ivUser);
            } else {
                ivUser.setImageResource(R.drawable.logo_round);
            }
        } else {
            ivUser.setImageResource(R.drawable.logo_round);
            return;
        }
        tvUsername.setText(user.username);
        // Only 1 maps to the first label; any other value, such as 2 or 0, shows the second.
        tvGender.setText(user.gender == 1 ? "男" : "女");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_person);
        ButterKnife.bind(this);
        showUserInfo();

        // Must be set before any avatar tap, because applySelectorStyle writes into this object
        // without creating it.
        selectorStyle = new PictureSelectorStyle();
        skipRefresh = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on each return, which picks up the User that UpdateGenderActivity saved to
        // HistoryStore before going back.
        if (!skipRefresh) {
            showUserInfo();
        }
    }

    @OnClick({R.id.iv_back, R.id.lo_update_avatar, R.id.lo_username, R.id.lo_gender})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Avatar taps go through the prompt check first, while the username and gender rows
            // start their own activities and are redrawn in onResume.
            case R.id.lo_update_avatar:
                checkAvatarPermission();
                break;
            case R.id.lo_username:
                startActivity(new Intent(this, UpdateUsernameActivity.class));
                break;
            case R.id.lo_gender:
                startActivity(new Intent(this, UpdateGenderActivity.class));
                break;
        }
    }

    private PictureSelectorStyle selectorStyle;
    /**
     * Opens the picker for images only, with one selection allowed and crop, compression and
     * sandbox rename engines attached. Request code 188 must match the check in onActivityResult.
     */
    private void openGallery2() {
        // Applied on every open, replacing the three sub-styles in the shared selectorStyle, which
        // the crop engine below also receives.
        applySelectorStyle();

        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(selectorStyle)
                .setImageEngine(GlideImageEngine.getInstance())
                .setCompressEngine(new LubanCompressEngine())
                .setCropEngine(new UCropEngine(this, selectorStyle, true))
                .setSandboxFileEngine(new SandboxFileRenameEngine())
                .isPreviewImage(true)
                .isPreviewFullScreenMode(true)
                .isMaxSelectEnabledMask(true)
                .setMaxSelectNum(1)
                .setRecyclerAnimationMode(-1)
                .forResult(188);
    }

    /**
     * Builds new title bar, bottom bar and main list styles on each call and installs them into
     * selectorStyle.
     */
    private void applySelectorStyle() {
        // 标题栏样式 TitleBar style
        TitleBarStyle numberTitleBarStyle = new TitleBarStyle();
        numberTitleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(this, R.color.white));
        numberTitleBarStyle.setTitleDrawableRightResource(R.drawable.ic_orange_arrow_down);
        numberTitleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        numberTitleBarStyle.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
        numberTitleBarStyle.setTitleCancelTextColor(ContextCompat.getColor(this, R.color.ps_color_53575e));
        numberTitleBarStyle.setDisplayTitleBarLine(true);

        // 底部导航栏样式 BottomNavBar style
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(this, R.color.white));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(this, R.color.ps_color_53575e));
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(this, R.color.ps_color_9b));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(this, R.color.ps_color_black));
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomEditorTextColor(ContextCompat.getColor(this, R.color.ps_color_53575e));
        bottomNavBarStyle.setBottomOriginalTextColor(ContextCompat.getColor(this, R.color.ps_color_53575e));

        // 相册选择页主样式 SelectMain style
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        selectMainStyle.setDarkStatusBarBlack(true);
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(this, R.color.ps_color_9b));
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(this, R.color.black));
        selectMainStyle.setPreviewSelectBackground(R.drawable.ps_demo_white_preview_selector);
        selectMainStyle.setSelectBackground(R.drawable.ps_checkbox_selector);
        selectMainStyle.setSelectText(getString(R.string.ps_done_front_num));
        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(this, R.color.white));

        selectorStyle.setTitleBarStyle(numberTitleBarStyle);
        selectorStyle.setBottomBarStyle(bottomNavBarStyle);
        selectorStyle.setSelectMainStyle(selectMainStyle);
    }

    private void checkAvatarPermission(){
        MMKV mmkv = MMKV.defaultMMKV();
        // The "avatar" flag in the default MMKV store stays false until the user taps the dialog's
        // right button once; after that, taps go straight to the gallery.
        boolean one = mmkv.decodeBool("avatar", false);
        if (!one) {
            if (permissionDialog == null) {
                permissionDialog = new ConfirmDialog2(this, "重要", "编写头像需要存取、拍照权限，请授权相关权限。", "拒绝", "去授权",
                        new ConfirmDialog2.OnConfirmButtonListener() {
                            @Override
                            public void onLeftClick() {
                                // Skips dismiss when the activity is finishing or destroyed, or
                                // when the dialog is not showing.
                                if (!isFinishing() && permissionDialog.isShowing() && !isDestroyed()) {
                                    permissionDialog.dismiss();
                                }
                            }

                            @Override
                            public void onRightClick() {
                                if (!isFinishing() && permissionDialog.isShowing() && !isDestroyed()) {
                                    permissionDialog.dismiss();
                                }

                                MMKV mmkv = MMKV.defaultMMKV();
                                // Stored before the gallery opens, so the prompt is skipped on
                                // later taps and later launches.
                                mmkv.encode("avatar", true);

                                openGallery2();
                            }
                        });
            }
            // Shown only while the activity is alive and the dialog is not already up, so repeated
            // taps don't stack dialogs.
            if (!isFinishing() && !isDestroyed() && !permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            // Non-cancelable, so the back key and outside taps cannot close it; only its two
            // buttons do.
            permissionDialog.setCancelable(false);
        } else {
            openGallery2();
        }
    }

    /**
     * Sends the new avatar URL with the user's id. No loading dialog is opened here, because
     * uploadAvatar already showed one and handleUiMessage closes it.
     */
    private void updateAvatar(String avatarUrl){
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, User.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(UpdateAvatarParam.class)
                .setParam("userId", user.userId)
                .setParam("avatar", avatarUrl)
                .execute();
    }

    private void uploadAvatar(String filePath) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The success path calls updateAvatar directly and leaves the dialog open until the server
        // reply. The failure path switches to the UI thread before closing the dialog and showing
        // the toast.
        OssFileManager manager = new OssFileManager(new OssFileManager.UploadCallback() {
            @Override
            public void uploadSuccess(String imgUrl) {
                LogUtils.info("ossimg", imgUrl);
                updateAvatar(imgUrl);
            }

            @Override
            public void uploaddefeated(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        showToast("上传失败请重新上传");
                    }
                });
            }
        });
        File file = new File(filePath);
        // The object key is "avatarimg/" + userId + "/" + file name; for example, userId "u7" and
        // path "/x/crop_1.jpg" give "avatarimg/u7/crop_1.jpg". A stored user is required here.
        manager.uploadFile(this, "avatarimg/" + HistoryStore.getInstance().getUser().userId + "/" + file.getName(), filePath);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Every message closes the dialog, even codes other than 10040.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (msg != null) {
            if (msg.what == 10040) {
                try {
                    if (msg.obj != null) {
                        // An obj that is not a User fails the cast and is reported by the catch
                        // toast; a null obj is ignored.
                        User user = (User) msg.obj;
                        HistoryStore.getInstance().saveUser(user);
                        // Redraws right away from the User just saved.
                        showUserInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("修改失败请稍后再试");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (selectList != null && selectList.size() > 0) {
                // Each returned item is uploaded separately; openGallery2 limits selection to one
                // image.
                for (LocalMedia media : selectList) {
                    String avatar = media.getAvailablePath();
                    LogUtils.info("图片结果路径-->" + avatar);
                    uploadAvatar(avatar);
                }
            }
        }
    }
}
