/*
 * Moves a local image file to a target path, or downloads a remote image there, and reports the
 * outcome through an optional DownloadListener. An input without "http" that exists on disk is
 * renamed into place. Other inputs become URLs, either used directly or built by
 * ImageDownloadManager.buildServerUrl, and are fetched asynchronously with OkHttp. A download is
 * streamed into path + ".tmp" and renamed to path only after writing finishes. The listener is
 * read when the result arrives, on OkHttp's callback thread, so it must be set before then.
 */
package com.ixrenia.notebook.util;

import android.text.TextUtils;

import com.ixrenia.pluto.util.LogUtils;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ImageDownloader {

    private OkHttpClient httpClient;
    private DownloadListener downloadListener;

    public ImageDownloader(){
        if(httpClient==null){
            // Timeouts are 60 s for connecting and 120 s for reads and writes.
            httpClient= new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
        }
    }

    private void writeResponseToFile(File file, Response response) {
        // A missing file is created along with its parent directories. The body is then copied in
        // 10240-byte chunks.
        if (!file.exists()) {
            // 判断这个文件的父目录是否是一个文件夹
            if (!file.getParentFile().isDirectory()) {
                file.getParentFile().mkdirs();// 创建父类文件夹
                LogUtils.info("创建目录-->" + file.getParentFile() + "成功");
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ResponseBody rb = response.body();
        InputStream is = rb.byteStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] bufferOut = new byte[10240];
            int len;
            while ((len = is.read(bufferOut)) != -1){
                out.write(bufferOut, 0, len);
            }
        }catch (IOException e) {
            // On a read, write or close failure, the partial file is deleted. The caller detects
            // this because the temporary file no longer exists.
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } finally {
            try {
                is.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 将本地图片移动到 path，或从网络下载图片保存到 path
     * @param imageUrl 本地路径或图片地址
     * @param path 保存路径
     */
    public void downloadPreview(String imageUrl,String path) {
        // Any input containing "http" anywhere, not only as a prefix, skips the local move.
        if (!imageUrl.contains("http")){
            File file = new File(imageUrl);
            if (file.exists()){
                File file1 = new File(path);
                if (null != file1.getParentFile() && !file1.getParentFile().exists()){//判断外层文件夹是否存在
                    file1.getParentFile().mkdirs();
                }
                file.renameTo(new File(path));
                if (downloadListener != null) {
                    downloadListener.onResult(true);
                    return;
                }
            }
        }
        String url="";
        // Inputs that do not start with "http" are treated as server-relative paths.
        if (imageUrl.startsWith("http") || imageUrl.startsWith("https")){
            url=imageUrl;
        }else {
            url= ImageDownloadManager.getInstance().buildServerUrl(imageUrl);
        }

        // An empty or non-http URL ends the call silently, and the listener is never called.
        if(TextUtils.isEmpty(url)){
            return;
        }
        if (!url.startsWith("http") && !url.startsWith("https")){
            return;
        }

        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback(){

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // reports false.
                if(response.code()==200) {
                    File tmpFile = new File(path + ".tmp");

                    if (tmpFile.getParentFile() != null && !tmpFile.getParentFile().exists()) {
                        LogUtils.info("fff", "-----创建文件夹");
                        tmpFile.getParentFile().mkdirs();
                    } else {
                        LogUtils.info("fff", "已经存在文件中");
                    }
                    ImageDownloader.this.writeResponseToFile(tmpFile, response);

                    // The temporary file survives writeResponseToFile only when the copy
                    // succeeded, so its existence decides the result.
                    if(tmpFile.isFile() && tmpFile.exists()) {
                        tmpFile.renameTo(new File(path));
                        if (downloadListener != null) {
                            downloadListener.onResult(true);
                        }
                    }else{
                        if (downloadListener != null) {
                            downloadListener.onResult(false);
                        }
                    }
                }else{
                    if (downloadListener != null) {
                        downloadListener.onResult(false);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures print a stack trace and report a failed result to the listener.
                e.printStackTrace();
                if (downloadListener != null) {
                    downloadListener.onResult(false);
                }
            }
        });
    }

    public void setDownLoadListener(DownloadListener listener) {
        downloadListener=listener;
    }

    public interface DownloadListener{
        /**
         * Receives true when the image reached path, and false when the request or the write
         * failed.
         */
        public void onResult(boolean result);
    }

}
