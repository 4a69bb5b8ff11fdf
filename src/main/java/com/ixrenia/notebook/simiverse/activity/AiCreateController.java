/*
 * Runs the AI creation panel. Tapping the record button reveals the panel and labels it with the
 * host's title. Picking an image shows it in ivShareTop and uploads it through MapImageUploader.
 * The create button posts the uploaded URL and the user id through LogicManager on the host
 * handler. A RequestGuard holds the current upload's id, uri and result, and every upload callback
 * is checked against it before any view changes; getImageUrl, isUploading and hasImage all read
 * from it. The owner must call bindListeners once to wire the views, and must pass host messages
 * to handleRecognizedText.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.simiverse.logic.AICreateRecordParam;
import com.ixrenia.notebook.simiverse.util.AddressParser;
import com.ixrenia.notebook.simiverse.util.ImagePreviewHelper;
import com.ixrenia.notebook.simiverse.util.ImageSaturationController;
import com.ixrenia.notebook.simiverse.util.ImageSaturationUtil;
import com.ixrenia.notebook.simiverse.util.MapImageUploader;
import com.ixrenia.notebook.simiverse.util.PictureSelectorHelper;
import com.ixrenia.notebook.simiverse.util.ViewAnimations;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.pluto.logic.LogicManager;

/**
 * AI 创作面板的界面与上传流程：
 *  - 展开 AI 面板并显示地点标签。
 *  - 选择、预览、上传图片，提交创作。
 *  - 切换公开/私密，重置界面。
 */
public class AiCreateController {

    /**
     * Supplies the activity, its view binding and the handler that LogicManager delivers its
     * result to.
     */
    private final SimiverseScope host;
    private final  AiCreateHost hostCallbacks;
    /**
     * Callbacks into the owning screen: isReady gates showPanel, getTitle feeds the location
     * label, onReset runs after the reveal animation, onSubmit runs before an image preview, and
     * onClear runs when the send button is tapped.
     */
    public  interface AiCreateHost{
        boolean isReady();
        void onReset();
        String getTitle();
        void onSubmit();
        void onClear();
    }
    /**
     * Tracks the active upload; each uploadImage call begins a new request here, and resetAll and
     * hideAiPanel reset it.
     */
    private final RequestGuard uploadState = new RequestGuard();
    private final ImageSaturationController inputWatcher;
    /**
     * Changed only through setPrivate, which keeps the label and icon in step with this flag.
     */
    private boolean privateMode;
    public AiCreateController(SimiverseScope host, AiCreateHost callback) {
        this.host = host;
        this.hostCallbacks=callback;
        // The watcher is bound to the input and set to color at construction, before bindListeners
        // runs.
        inputWatcher=new ImageSaturationController(host.binding.ivShareTop, 25);
        inputWatcher.bindEditText(host.binding.edAddMyMapData);
        inputWatcher.enableColor();
    }

    public String getInputText(){
        return host.binding.edAddMyMapData.getText().toString();
    }

    /**
     * True once the activity is finishing or destroyed. Callers skip their work when it is true.
     */
    private boolean isLoggedIn() {
        return host.activity.isFinishingOrDestroyed();
    }

    public String getImageUrl(){
        return uploadState.getResult();
    }
    /** 清除已选图片并恢复占位图。 */
    private void hideAiPanel() {
        // Unlike resetAll, this keeps the input text and the current saturation of the top image.
        uploadState.reset();
        host.binding.ivAiCreate.setVisibility(View.GONE);
        host.binding.ivCancelImg.setVisibility(View.GONE);
        host.binding.ivShareTop.setImageResource(R.drawable.map_add_placeholder);
        host.binding.tvSelectImgTips.setVisibility(View.VISIBLE);
    }
    /** 预览选中的创作图片。 */
    private void previewImage(View view) {
        String uri = getImageUrl();
        // Only an image with a stored upload result is previewed, and onSubmit is called before
        // the preview opens.
        if (!TextUtils.isEmpty(uri)) {
            hostCallbacks.onSubmit();
            ImagePreviewHelper.previewFromView(host.activity, uri, view);
        }
    }
    /** 验证上传后提交创作。 */
    private void submitCreate() {
        String imageUrl = getImageUrl();
        // The request needs the upload result from the guard; the local uri given to uploadImage
        // is never sent.
        if (TextUtils.isEmpty(imageUrl)) {
            ToastHelper.showShortToast(host.activity, "请先选择图片或等待上传成功！");
            return;
        }
        // The loading view started here is stopped in handleRecognizedText.
        host.binding.ldvAiCreate.start();
        // The result type is String and the response goes to host.handler rather than being
        // returned here.
        new LogicManager(host.handler,
                String.class,
                LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(AICreateRecordParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("imageUrl",imageUrl)
                .execute();
    }
    /** 展开 AI 面板并显示地点标签。 */
    private void showPanel() {
        // Continues only when the record panel is INVISIBLE, so taps while it is VISIBLE or GONE
        // are ignored.
        if (host.binding.loRecord.getVisibility() != View.INVISIBLE) {
            return;
        }
        // 宿主未就绪时不展开面板
         if (!hostCallbacks.isReady()) {
            return;
        }
        // The title is read before the animation starts, so the label shows the title from the
        // time of the tap.
        final String title = hostCallbacks.getTitle();
        ViewAnimations.reveal(host.binding.loRecord, host.binding.vRecord, host.binding.vRecordDown, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Focus and cursor are set in onAnimationEnd, after the panel has been fully
                // revealed.
                host.binding.edAddMyMapData.requestFocus();
                host.binding.edAddMyMapData.setCursorVisible(true);
                // An empty input starts the desaturation of the top image; refreshPlaceholder and
                // resetAll restore its color.
                if (TextUtils.isEmpty(getInputText())){
                    ImageSaturationUtil.desaturate(host.binding.ivShareTop,1500 );
                }
                // 标题为空时显示“未知”
                if (!TextUtils.isEmpty(title)){
                    host.binding.tvMapLocation.setText(AddressParser.parseDistrict(title));
                } else{
                    host.binding.tvMapLocation.setText("未知");
                }
                hostCallbacks.onReset();
            }
        });

    }

    public boolean handleRecognizedText(Message message){
        // Any other message code returns false so the caller can pass the message on. A matching
        // message always returns true, even when obj is empty or is not a String.
        if (message.what != 10092){
            return false;
        }
        host.binding.ldvAiCreate.stop();
        // A non-String obj throws ClassCastException, which is caught and printed, and the input
        // is left unchanged.
        try {
            String text = (String) message.obj;
            if (!TextUtils.isEmpty(text)) {
                host.binding.edAddMyMapData.setText(text);
                inputWatcher.enableColor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean isUploading(){
        return uploadState.needsResult();
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public boolean hasImage() {
        // Reports the guard's loading flag, not whether an upload result exists.
        return uploadState.isLoading();
    }

    /** 重置输入框、图片与状态。 */
    public void resetAll() {
        // Clears what hideAiPanel clears plus the input text and the saturation, then switches the
        // watcher back to color.
        host.binding.edAddMyMapData.setText("");
        host.binding.ivShareTop.setImageResource(R.drawable.map_add_placeholder);
        host.binding.tvSelectImgTips.setVisibility(View.VISIBLE);
        host.binding.ivCancelImg.setVisibility(View.GONE);
        host.binding.ivAiCreate.setVisibility(View.GONE);
        uploadState.reset();
        ImageSaturationUtil.clearSaturation(host.binding.ivShareTop);
        inputWatcher.enableColor();
    }
    /**
     * 输入为空时清除图片的饱和度效果。
     */
    public void refreshPlaceholder() {
        if (TextUtils.isEmpty(getInputText())) {
            ImageSaturationUtil.clearSaturation(host.binding.ivShareTop);
            inputWatcher.enableColor();
        }
    }

    /**
     * Example: tapping tvAddVisible while public calls setPrivate(true), which stores the flag and
     * swaps the label text and start drawable to the private pair.
     */
    public void setPrivate(boolean isPrivate) {
        this.privateMode = isPrivate;
        if (isPrivate){
            host.binding.tvAddVisible.setText("私密");
            host.binding.tvAddVisible.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(host.activity, R.drawable.invisable), null, null, null);
        }else {
            host.binding.tvAddVisible.setText("公开");
            host.binding.tvAddVisible.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(host.activity, R.drawable.visiable), null, null, null);
        }
    }
    /** 显示所选图片并上传。 */
    public void uploadImage(final String uri){
        // Returns without doing anything when the activity is finishing or destroyed, or when the
        // uri is null or empty.
        if (isLoggedIn()) {
            return;
        }
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The id and uri are captured by the callbacks below so that each result can be checked
        // against the guard.
        final int requestId = uploadState.beginRequest(uri);
        //初始化AI界面
        host.binding.ivCancelImg.setVisibility(View.VISIBLE);
        host.binding.ivAiCreate.setVisibility(View.GONE);

        // The local image is shown at once, with the placeholder until it loads, while the upload
        // runs separately.
        Glide.with(host.activity)
                .load(uri).apply(new RequestOptions().placeholder(R.drawable.map_add_placeholder))
                .into(host.binding.ivShareTop);
        host.binding.tvSelectImgTips.setVisibility(View.GONE);
        MapImageUploader.uploadMapImage(host .activity,uri,new MapImageUploader.UploadListener() {
            @Override
            public void uploadSuccess(String imagePath) {
                // When the guard does not accept this id, uri and path, the result is dropped and
                // no views change.
                if (!uploadState.complete(requestId, uri, imagePath)) {
                    return;
                }
                // The create button appears only after a successful upload and only while the
                // activity is alive.
                if (!isLoggedIn()) {
                    host.binding.ivAiCreate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void uploaddefeated(String imagePath) {
                // On failure the same id and uri are checked through consume; if accepted, the
                // pick tips come back and a toast is shown.
                if (!uploadState.consume(requestId, uri)) {
                    return;
                }
                if (!isLoggedIn()) {
                    host.binding.ivAiCreate.setVisibility(View.GONE);
                    host.binding.tvSelectImgTips.setVisibility(View.VISIBLE);
                    ToastHelper.showShortToast(host.activity,"图片上传失败，请重新选择");
                }
            }
        });
    }

    public void bindListeners() {
        host.binding.tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPanel();
            }
        });

        host.binding.tvAddVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPrivate(!isPrivateMode());
            }
        });

        host.binding.tvSelectImgTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureSelectorHelper.openFromActivity(host .activity);
            }
        });
        host.binding.ivCancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAiPanel();
            }
        });
        host.binding.ivAiCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCreate();
            }
        });
        host.binding.ivShareTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewImage(view);
            }
        });
        host.binding.tvSendAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send disables itself and dims to half opacity before onClear; nothing in this
                // class re-enables it.
                view.setClickable(false);
                view.setAlpha(0.5f);
                hostCallbacks.onClear();
            }
        });
    }
}
