/*
 * Runs a pick, upload, register sequence. pick records the chosen image type and opens the picture
 * selector, and onActivityResult takes the first selected file. upload sends that file through
 * OssFileManager under a time-stamped key, and addSceneImage posts the returned URL with the user
 * id and the type. The server's answer comes back through mUiHandler into handleUiMessage, which
 * closes the loading dialog opened in upload and writes the outcome into tvUploadTips.
 */
package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ixrenia.notebook.databinding.ActivityAddSceneImageBinding;
import com.ixrenia.notebook.logic.AddSceneImageParam;
import com.ixrenia.notebook.simiverse.util.PictureSelectorHelper;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.OssFileManager;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

/**
 * Admin tool: picks an image, uploads it to OSS and registers it as a scene image (the random
 * backgrounds of the community pages). imageType 0 is a scene picture, 1 a people picture.
 */
public class AddSceneImageActivity extends BaseActivity {

    private ActivityAddSceneImageBinding binding;
    private int imageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddSceneImageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> finish());
        binding.btSelectPic.setOnClickListener(v -> pick(0));
        binding.btSelectPeople.setOnClickListener(v -> pick(1));
    }

    private void pick(int type) {
        // Stored for later: addSceneImage reads it only after the upload finishes, so the type
        // sent is always that of the most recent pick.
        imageType = type;
        PictureSelectorHelper.openFromActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 188 and RESULT_OK is handled; a cancelled pick or any
        // other request falls through and nothing is uploaded.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            List<LocalMedia> list = PictureSelector.obtainSelectorList(data);
            if (list != null && !list.isEmpty()) {
                // Only the first selected item is uploaded, even if several come back.
                upload(list.get(0).getAvailablePath());
            }
        }
    }

    private void upload(String path) {
        showLoading();
        binding.tvUploadTips.setText("上传中...");
        new OssFileManager(new OssFileManager.UploadCallback() {
            @Override
            public void uploadSuccess(String url) {
                // Both callbacks hop onto the main thread before touching the views or starting
                // the request, whichever thread OssFileManager reports on.
                runOnUiThread(() -> addSceneImage(url));
            }

            @Override
            public void uploaddefeated(String message) {
                runOnUiThread(() -> {
                    hideLoading();
                    binding.tvUploadTips.setText("上传失败：" + message);
                });
            }
        }).uploadFile(this, "sceneimg/" + System.currentTimeMillis() + "_" + new File(path).getName(), path);
    }

    private void addSceneImage(String url) {
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(AddSceneImageParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("url", url)
                .setParam("imageType", imageType)
                .setParam("uploadTime", String.valueOf(System.currentTimeMillis()))
                .execute();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // The dialog is hidden for every message, before the what check.
        hideLoading();
        if (msg.what == AddSceneImageParam.WHAT) {
            Result result = (Result) msg.obj;
            // A null result counts as a failure, the same as success being false.
            binding.tvUploadTips.setText(result != null && result.success ? "上传成功" : "保存失败，请稍后再试");
        }
    }
}
