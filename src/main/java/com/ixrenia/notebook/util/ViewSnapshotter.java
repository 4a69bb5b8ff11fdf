/*
 * Draws a View into a Bitmap sized to fit the heap and writes that bitmap to a file. configFor
 * measures the view, and createConfig picks a pixel format and destination size from the heap room
 * left, scaled by the constructor's factor. captureBitmap then re-checks live free memory, shrinks
 * the size again if needed, scales the canvas and draws the view, falling back to a quarter-size
 * RGB_565 bitmap on OutOfMemoryError. saveShareImage and saveBitmapTo both call captureBitmap,
 * compress the result into a new file named by the current time in milliseconds, recycle the
 * bitmap and return the absolute path or an empty string.
 */
package com.ixrenia.notebook.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.ixrenia.pluto.Pluto;
import com.ixrenia.pluto.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captures a snapshot of the view.
 * The bitmap size and configuration are chosen from the available memory,
 * with a minimal fallback when an OutOfMemoryError occurs.
 */
public class ViewSnapshotter
{
    public static final int MAX_DIMENSION = 999999;
    /**
     * Fraction of the free heap that createConfig may budget for the bitmap. The constructors keep
     * it between 0.1 and 0.9.
     */
    float scale=0.5f;
    View v;
    public ViewSnapshotter(View v){
        // 1.0 is outside the accepted range, so this constructor ends up with a scale of 0.5.
        this(v,1.0f);
    }

    public ViewSnapshotter(View v, float f) {
        this.v = v;
        // Out-of-range factors are replaced, not clamped: 0.95 becomes 0.5, not 0.9.
        if(f>0.9f||f<0.1f){
            f=0.5f;
        }
        this.scale = f;
    }
    /**
     * Captures a screenshot as a bitmap with memory management
     * @return the Bitmap of the screenshot or null if operation fails
     */
    public android.graphics.Bitmap captureBitmap() {
        ViewSnapshotter.SnapshotConfig config = configFor(v);
        if (config == null) {
            return null;
        }

        try {
            // 计算所需内存
            long requiredMemory = (long) config.width * config.height *
                    (config.config == android.graphics.Bitmap.Config.ARGB_8888 ? 4 : 2);

            // 获取可用内存
            long maxMemory = Runtime.getRuntime().maxMemory();
            // Re-estimates the need at 4 bytes per pixel for ARGB_8888 and 2 otherwise. It
            // compares that against the heap left at this moment, which is max minus total plus
            // free, rather than the figure createConfig used.
            long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            long availableMemory = maxMemory - usedMemory;

            // 确保有足够的内存 (使用更保守的阈值)
            if (requiredMemory > availableMemory * 0.8) {
                // 按比例减小图片尺寸，使其适应可用内存
                int scale = (int) Math.ceil(Math.sqrt(requiredMemory / (availableMemory * 0.7)));
                // When the need exceeds 80% of the available heap, both sides are divided by the
                // same integer so the aspect ratio holds. For example, needing 8 MB with 5 MB free
                // gives ceil(sqrt(8 / 3.5)) = ceil(1.51) = 2, which halves width and height and
                // quarters the bytes. Each side stays at least 1 pixel.
                config.width /= scale;
                config.height /= scale;
                config.width = Math.max(1, config.width);
                config.height = Math.max(1, config.height);
            }

            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(config.width, config.height, config.config);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);

            // 缩放画布以适应目标尺寸
            if (config.width != config.sourceWidth) {
                // One factor taken from the width is used for both axes, so the view is drawn to
                // fill the smaller bitmap. When the size was not reduced, no scaling happens.
                float scale = (float) config.width / config.sourceWidth;
                canvas.scale(scale, scale);
            }

            // Draws the view with its current layout into the bitmap. The caller owns the returned
            // bitmap and must recycle it.
            v.draw(canvas);
            return bitmap;

        } catch (OutOfMemoryError e) {
            // 捕获OOM异常，尝试最小尺寸
            LogUtils.info("Snapshot", "OOM occurred, trying with minimal configuration");
            try {
                // 尝试创建最小尺寸的Bitmap
                int minWidth = Math.max(v.getWidth() / 4, 100);
                int minHeight = Math.max(v.getHeight() / 4, 100);
                android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(minWidth, minHeight, android.graphics.Bitmap.Config.RGB_565);
                android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
                float scale = (float) minWidth / v.getWidth();
                canvas.scale(scale, scale);
                v.draw(canvas);
                return bitmap;
            } catch (OutOfMemoryError e2) {
                // If even the fallback cannot be allocated, the capture yields null.
                LogUtils.info("Snapshot", "Failed to create bitmap with minimal configuration");
                return null;
            }
        }
    }
    /**
     * Starts at the view's size with a budget of (max heap minus currently reserved heap) times
     * scale times 0.8. ARGB_8888 is chosen only when 4 bytes per pixel use at most a third of the
     * budget, and RGB_565 at full size when 4 or 2 bytes per pixel fit the whole budget. Otherwise
     * widths divisible by 3 shrink to two thirds and the loop retries. Any other width is scaled
     * so that RGB_565 fills the budget.
     */
    ViewSnapshotter.SnapshotConfig createConfig(int viewWidth, int viewHeight) {
        // 可用最大内存
        long maxMemory = Runtime.getRuntime().maxMemory();
        android.graphics.Bitmap.Config bestConfig;

        int bestWidth = viewWidth;
        int bestHeight = viewHeight;
        long safeMemorySize = (long) ((maxMemory - Runtime.getRuntime().totalMemory()) * scale * 0.8); // 80%的安全内存

        while (true) {
            // With a 12,000,000-byte budget, a 1080x1920 view needs 8,294,400 bytes. That fits but
            // exceeds 4,000,000, so RGB_565 at full size is chosen.
            long requiredMemory = bestWidth * 4 * bestHeight;

            if (requiredMemory <= safeMemorySize) {
                if (requiredMemory <= safeMemorySize / 3) {
                    // 内存充足时首选ARGB_8888配置
                    bestConfig = android.graphics.Bitmap.Config.ARGB_8888;
                    break;
                } else { //相对于上面， 保持本屏宽高，减低一下质量
                    bestConfig = android.graphics.Bitmap.Config.RGB_565;
                    break;
                }
            } else { //内存不够，要减小一下尺寸
                // 如果内存不足，降低分辨率
                if ((bestWidth * 2 * bestHeight) <= safeMemorySize) { //宽度*2能放得下，则使用原尺寸，质量为RGB_565
                    bestConfig = android.graphics.Bitmap.Config.RGB_565;
                    break;
                } else { //2倍宽都装不下，尺寸要缩小一下
                    // 继续降低尺寸
                    if (bestWidth % 3 == 0) { //缩小为三分之二，仍保持尺寸比例,宽度 = bestWidth*2 / 3;高度 = bestHeight*2/3
                        // For example, 1080x1920 becomes 720x1280. The new width may not be
                        // divisible by 3, so a later pass can take the square-root branch.
                        bestWidth = bestWidth * 2 / 3;
                        bestHeight = bestHeight * 2 / 3;
                    } else { //宽度不能被3整除时，按可用内存等比缩小宽高
                        // 如果实在无法满足，使用安全的最小尺寸
                        bestConfig = android.graphics.Bitmap.Config.RGB_565;
                        // 计算一个安全的尺寸
                        double ratio = Math.sqrt((double) safeMemorySize / 2 / ((double) bestWidth * bestHeight));
                        bestWidth = Math.max(1, (int) (bestWidth * ratio));
                        bestHeight = Math.max(1, (int) (bestHeight * ratio));
                        break;
                    }
                }
            }
        }

        return new ViewSnapshotter.SnapshotConfig(bestConfig, bestWidth, bestHeight, viewWidth, viewHeight);
    }

    ViewSnapshotter.SnapshotConfig configFor(View v) {
        return createConfig(v.getWidth(), v.getHeight());
    }

    /**
     * Carries the chosen pixel format, the destination size (which captureBitmap may shrink
     * further in place) and the view's source size, which is used to work out the canvas scale.
     */
    public static final class SnapshotConfig {
        android.graphics.Bitmap.Config config;

        int width;

        int height;

        int sourceWidth;

        int sourceHeight;

        SnapshotConfig(android.graphics.Bitmap.Config config,
                       int bitmapDestWidth, int bitmapDestHeight,
                       int sourceWidth, int sourceHeight
        ) {
            this.config = config;
            this.width = bitmapDestWidth;
            this.height = bitmapDestHeight;
            this.sourceWidth = sourceWidth;
            this.sourceHeight = sourceHeight;
        }


    }
    //保存分享图片到应用缓存目录，成功返回文件路径，否则返回空字符串
    public String saveShareImage(Activity activity){
        // Files go to a shareImage folder inside the app-specific external directory named by
        // Pluto.APP_CACHE_FILE, and the folder is created on first use.
        File resFolder = new File(activity.getExternalFilesDir(Pluto.APP_CACHE_FILE) + "/shareImage");
        if (!resFolder.exists()) {// 创建文件夹
            LogUtils.info("fff", "-----创建文件夹");
            resFolder.mkdirs();//如果不存在res文件夹，创建
        } else {
            LogUtils.info("fff", "已经存在文件中");
        }
        // Names come from the current milliseconds, so two saves in the same millisecond target
        // the same file.
        String name = System.currentTimeMillis() +".jpg";
        File f = new File(resFolder, name);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        Bitmap bitmap=null;
        try {
            FileOutputStream out;

            bitmap = captureBitmap();

            try {
                out = new FileOutputStream(f);
                // Writes PNG data, and Android ignores the quality value for PNG.
                boolean isSuccessf = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                Uri uri = Uri.fromFile(f);
                // The media-scanner broadcast asks the system to index the new file. It is sent
                // before the compress result is checked, so it goes out even when an empty string
                // is returned.
                activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                if (isSuccessf) {
                    return f.getAbsolutePath();
                } else {
                    return "";
                }
            }catch(Exception e){
                e.printStackTrace();
            } finally {
                // The bitmap is recycled after the path has been computed, so the caller gets only
                // a file path, never the bitmap.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param destFolder 文件夹地址，不要带文件名
     * @return 保存成功返回文件路径，否则返回空字符串
     */
    public String saveBitmapTo(String destFolder) {
        // Unlike saveShareImage, the caller picks the folder and the data is JPEG at quality 100.
        // A null capture returns an empty string before any stream opens, and no media scan is
        // requested.
        File resFolder = new File(destFolder);
        if (!resFolder.exists()) {// 创建文件夹
            LogUtils.info("fff", "-----创建文件夹");
            resFolder.mkdirs();//如果不存在res文件夹，创建
        } else {
            LogUtils.info("fff", "已经存在文件中");
        }
        String name = System.currentTimeMillis() + ".jpg";
        File f = new File(resFolder, name);

        Bitmap bitmap = null;
        FileOutputStream out=null;
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            bitmap = captureBitmap();
            if(bitmap==null){
                return "";
            }
            out = new FileOutputStream(f);

// 将位图压缩并写入文件
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            if (isSuccess) {
                return f.getAbsolutePath();
            }
        } catch (Exception e) {
            LogUtils.info("Snapshot", "Error taking screenshot: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns above, so the stream is closed and
            // the bitmap recycled once the path string is built.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return "";
    }
}
