/*
 * Shows a list of images in a swipeable pager with a page counter and can save the current image
 * to the gallery. onCreate reads the list from KeyValueStore, closes at once if the list is empty,
 * and opens at a checked start index. Tapping an image or pressing back goes through closePreview,
 * which ends the screen with the same kind of animation it was opened with. Saving waits for the
 * storage permission result, then copies a local file or first downloads a remote one.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.PreviewImageAdapter;
import com.ixrenia.notebook.common.KeyValueStore;
import com.ixrenia.notebook.databinding.ActivityImagePreviewBinding;
import com.ixrenia.notebook.util.ImageDownloader;
import com.ixrenia.notebook.util.ShareUtil;
import com.ixrenia.pluto.Pluto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image pager. The caller stores a JSON list of URLs or local paths in KeyValueStore
 * and passes only its key as "imageList"; "currentIndex" picks the first page and "noTransition"
 * means it was opened with the alpha animation instead of the shared element "3".
 */
public class ImagePreviewActivity extends BaseActivity {

    private ActivityImagePreviewBinding binding;
    /**
     * Starts empty, so a missing key, empty JSON or a null parse result all lead to the early
     * finish below.
     */
    private List<String> images = new ArrayList<>();
    private boolean noTransition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityImagePreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        noTransition = getIntent().getBooleanExtra("noTransition", false);
        String key = getIntent().getStringExtra("imageList");
        if (!TextUtils.isEmpty(key)) {
            String json = KeyValueStore.getString(key);
            if (!TextUtils.isEmpty(json)) {
                List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
                if (list != null) {
                    images = list;
                }
            }
        }
        // With no images there is nothing to page through, so the activity closes before the
        // adapter is set.
        if (images.isEmpty()) {
            finish();
            return;
        }
        int current = getIntent().getIntExtra("currentIndex", 0);
        // An out-of-range index, for example 7 in a list of 5, falls back to the first image.
        if (current < 0 || current >= images.size()) {
            current = 0;
        }

        binding.ivFirst.setVisibility(View.GONE);
        // Tapping an image closes the preview.
        binding.vpImagePre.setAdapter(new PreviewImageAdapter(this, images, position -> closePreview()));
        binding.vpImagePre.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        binding.vpImagePre.setCurrentItem(current, false);
        // Called directly because setCurrentItem(0) on a pager already at 0 fires no page-selected
        // callback, which would leave the counter empty.
        showIndex(current);
        binding.ivDownload.setOnClickListener(v -> checkStoragePermission());
    }

    private void showIndex(int position) {
        // Positions are 0-based, so the third of five images shows as 3/5.
        binding.tvCountIndex.setText((position + 1) + "/" + images.size());
    }

    @Override
    protected void onStoragePermissionResult(boolean granted) {
        super.onStoragePermissionResult(granted);
        if (!granted) {
            showToast("请开启相册权限");
            return;
        }
        String image = images.get(binding.vpImagePre.getCurrentItem());
        // Anything without "http" in it that exists as a file counts as local and is saved as it
        // is.
        if (!image.contains("http") && new File(image).exists()) {
            ShareUtil.saveImageToGallery(this, image);
            return;
        }
        // Remote images are first downloaded into the app cache, then handed to the gallery.
        String path = getExternalFilesDir(Pluto.APP_CACHE_FILE) + "/previewImage/" + System.currentTimeMillis() + ".jpg";
        ImageDownloader downloader = new ImageDownloader();
        downloader.setDownLoadListener(result -> runOnUiThread(() -> {
            // The download can end after the preview has closed; then no gallery copy and no toast
            // follow.
            if (isFinishing()) {
                return;
            }
            if (result) {
                ShareUtil.saveImageToGallery(this, path);
            } else {
                showToast("图片保存失败");
            }
        }));
        downloader.downloadPreview(image, path);
    }

    private void closePreview() {
        if (noTransition) {
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        } else {
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onBackPressed() {
        closePreview();
    }
}
