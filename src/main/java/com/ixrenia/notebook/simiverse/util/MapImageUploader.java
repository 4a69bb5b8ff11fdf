package com.ixrenia.notebook.simiverse.util;

import android.content.Context;

import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.OssFileManager;
import com.ixrenia.pluto.util.LogUtils;

import java.io.File;

/**
 * 地图图片上传工具类
 * 用于统一处理地图图片的上传逻辑
 */
public class MapImageUploader {
    
    /**
     * 上传回调接口
     */
    public interface UploadListener {
        /**
         * 上传成功回调
         * @param imageUrl 上传结果
         */
        void uploadSuccess(String imageUrl);
        
        /**
         * 上传失败回调
         * @param errorMsg 错误信息
         */
        void uploaddefeated(String errorMsg);
    }
    
    /**
     * 上传地图图片到OSS
     * @param context 上下文
     * @param imagePath 本地图片路径
     * @param listener 上传回调监听器
     */
    public static void uploadMapImage(Context context, String imagePath, final UploadListener listener) {
        try {
            // The anonymous callback only logs and forwards, so the caller sees exactly the path
            // or message that OssFileManager reports.
            OssFileManager fileManager = new OssFileManager(new OssFileManager.UploadCallback() {
                @Override
                public void uploadSuccess(String path) {
                    LogUtils.info("ossimg", path);
                    if (listener != null) {
                        listener.uploadSuccess(path);
                    }
                }

                @Override
                public void uploaddefeated(String s) {
                    LogUtils.info("ossimg", s);
                    if (listener != null) {
                        listener.uploaddefeated(s);
                    }
                }
            });

            File imageFile = new File(imagePath);
            String fileName = imageFile.getName();
            // For example, imagePath "/sdcard/a/p.jpg" and userId 42 give "mapimg/42/p.jpg", so
            // only the file name is kept from the local path.
            String remoteFileName = "mapimg" + "/" + HistoryStore.getInstance().getUser().userId + "/" + fileName;

            fileManager.uploadFile(context, remoteFileName, imagePath);

        } catch (Exception e) {
            // Exceptions thrown while building the key or starting the upload end here and become
            // a generic failure message. This means a listener can receive uploaddefeated either
            // from here or from the OSS callback.
            e.printStackTrace();
            // 发生异常时也回调失败
            if (listener != null) {
                listener.uploaddefeated("上传失败");
            }
        }
    }
}
