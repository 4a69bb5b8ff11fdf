/*
 * Keeps one downloadable 3D scene, a glTF file plus its binary buffer, installed under the app's
 * private files directory, and reports where it is. An update check fetches a JSON config over
 * HTTP, validates it, and compares it with the version, URL and MD5 recorded in MMKV. Only then
 * does it download a ZIP, verify its MD5 and signature, unpack it into a staging directory and
 * swap the result in as "current". Two static flags guarded by the class lock keep checks from
 * overlapping: scheduled covers a background thread from launch to finish, and checking covers the
 * body of checkAndUpdate. The installed MMKV keys are written only after the swap succeeds, and
 * isInstalled needs both those keys and the files on disk.
 */
package com.ixrenia.notebook.simiverse.scene;

import android.content.Context;
import android.text.TextUtils;

import com.ixrenia.notebook.logic.GetSimiverseAssetConfigParam;
import com.ixrenia.notebook.model.SimiverseAssetConfig;

import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * All state is static; the private constructor keeps the class from being instantiated.
 */
public class LingyinTempleAssetManager {

    private static final String LOG_TAG = "LingyinTempleAsset";
    private static final String SCENE_ID = "lingyin_wish";
    private static final String ASSET_KEY = "chinese_temple_compat";

    /**
     * These three keys describe what is on disk and are written only after a successful install.
     */
    private static final String KEY_ASSET_VERSION = "lingyin_temple_asset_version";
    private static final String KEY_INSTALLED_URL = "lingyin_temple_installed_url";
    private static final String KEY_INSTALLED_MD5 = "lingyin_temple_installed_md5";
    /**
     * These three keys record the last fetched config, whether or not it turned out to be usable.
     */
    private static final String KEY_CONFIG_URL = "lingyin_temple_config_url";
    private static final String KEY_CONFIG_VERSION = "lingyin_temple_config_version";
    private static final String KEY_CONFIG_MD5 = "lingyin_temple_config_md5";

    /**
     * Relative to Context.getFilesDir(). The download file and the unpacking, ready, current and
     * backup directories all live under this root, so deleting it in clearInstalledAsset removes
     * every stage at once.
     */
    private static final String ASSET_DIR_PATH = "simiverse/models/chinese_temple_compat";
    private static final String DOWNLOAD_DIR_NAME = "download";
    private static final String DOWNLOAD_FILE_NAME = "chinese_temple_compat_v1.zip.tmp";
    private static final String UNPACKING_DIR_NAME = "chinese_temple_compat_v1_unpacking";
    private static final String READY_DIR_NAME = "chinese_temple_compat_v1_ready";
    private static final String CURRENT_DIR_NAME = "current";
    private static final String BACKUP_DIR_NAME = "current_backup";
    private static final String SCENE_GLTF_NAME = "scene.gltf";
    private static final String SCENE_BIN_NAME = "scene.bin";

    /**
     * Created lazily by getHttpClient and shared by config and asset requests, which lets
     * clearInstalledAsset cancel both through one dispatcher.
     */
    private static OkHttpClient httpClient;
    /**
     * True while checkAndUpdate runs its body; a second call arriving meanwhile returns at once.
     */
    private static boolean checking;
    /**
     * True from the moment checkInBackground launches its thread until that thread finishes, so
     * repeated background requests start at most one thread at a time.
     */
    private static boolean scheduled;

    private LingyinTempleAssetManager() {}

    /**
     * Returns false without comparing when the expected value is not a 32-digit hex string, so a
     * malformed expected value fails even if hashing also fails.
     */
    private static boolean matchesMd5(File file, String expectedMd5) {
        String expected = normalize(expectedMd5);
        if (!isMd5Hex(expected)) return false;
        return expected.equals(computeMd5(file));
    }

    /**
     * Needs both the stored version above 0 and non-empty scene.gltf and scene.bin under current.
     * Setting the version to 0 is therefore enough to make the asset count as missing, even while
     * its files remain.
     */
    public static boolean isInstalled(Context context) {
        if (context == null) return false;
        File sceneFile = getGltfFile(context);
        File binFile = getBinFile(context);
        return MMKV.defaultMMKV().decodeInt(KEY_ASSET_VERSION, 0) > 0
                && sceneFile.isFile()
                && sceneFile.length() > 0
                && binFile.isFile()
                && binFile.length() > 0;
    }

    /**
     * Case and surrounding spaces are ignored because the value is normalized first. A padded
     * uppercase 32-digit hash passes; a 31-digit or non-hex value fails.
     */
    private static boolean isMd5Hex(String value) {
        if (TextUtils.isEmpty(value)) return false;
        return normalize(value).matches("[0-9a-f]{32}");
    }

    /**
     * Reads only the first two bytes, so it checks the signature but not whether the archive is
     * complete; unzip can still fail later.
     */
    private static boolean isZipFile(File file) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            int first = input.read();
            int second = input.read();
            // ZIP archives start with the "PK" signature
            return first == 0x50 && second == 0x4B;
        } catch (IOException e) {
            LogUtils.info(LOG_TAG, "读取灵隐寺模型 ZIP 头失败：" + e.getMessage());
            return false;
        } finally {
            closeInputStream(input);
        }
    }

    /**
     * Synchronized on the class so the checks in checkInBackground, which read the flag under the
     * same lock, see the reset.
     */
    private static synchronized void resetScheduled() {
        scheduled = false;
    }

    /**
     * Uses the same class lock as the test-and-set in checkAndUpdate.
     */
    private static synchronized void resetChecking() {
        checking = false;
    }

    /**
     * Null becomes "", so callers can compare without null checks; for example " AB12 " becomes
     * "ab12".
     */
    private static String normalize(String value) {
        return orEmpty(value).trim().toLowerCase(Locale.US);
    }

    /**
     * Missing sceneId and assetKey fall back to this asset's own constants, so a config that omits
     * them can still pass isConfigUsable. A missing version becomes 0 and a missing md5 becomes
     * "", and either makes the config unusable. Returns null for empty input or when no object
     * with downloadUrl or enabled is found; malformed JSON throws, and fetchConfig catches it.
     */
    private static SimiverseAssetConfig parseConfig(String json) throws Exception {
        if (TextUtils.isEmpty(json)) return null;
        JSONObject object = unwrapConfigObject(new JSONObject(json));
        if (object == null) return null;

        SimiverseAssetConfig config = new SimiverseAssetConfig();
        config.sceneId = object.optString("sceneId", SCENE_ID);
        config.assetKey = object.optString("assetKey", ASSET_KEY);
        config.downloadUrl = object.optString("downloadUrl", "");
        config.version = object.optInt("version", 0);
        config.md5 = object.optString("md5", "");
        config.enabled = parseEnabled(object);
        config.updatedAt = object.optString("updatedAt", "");
        return config;
    }

    /**
     * Accepts several encodings: a boolean, a number whose intValue is 1 (so 1.5 counts, 2 does
     * not), or the strings "1" or "true" in any case. An absent key, or any other value such as
     * "yes", gives false.
     */
    private static boolean parseEnabled(JSONObject object) {
        if (!object.has("enabled")) return false;
        Object value = object.opt("enabled");
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String text = object.optString("enabled", "false");
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    /**
     * Swaps sourceDir in as current with two renames: current moves aside to the backup name, then
     * sourceDir takes its place. If the second rename fails, the backup is renamed back so the
     * previous install stays in use; on success the backup is deleted. A stale backup from an
     * earlier run is removed first so the first rename has a free target.
     */
    private static boolean installDirectory(Context context, File sourceDir) {
        File currentDir = getCurrentDir(context);
        File backupDir = new File(getAssetRootDir(context), BACKUP_DIR_NAME);
        deleteRecursively(backupDir);

        if (currentDir.exists()) {
            if (!currentDir.renameTo(backupDir)) {
                LogUtils.info(LOG_TAG, "备份旧灵隐寺模型目录失败：" + currentDir.getAbsolutePath());
                return false;
            }
        }
        if (!sourceDir.renameTo(currentDir)) {
            LogUtils.info(LOG_TAG, "安装新灵隐寺模型目录失败：" + sourceDir.getAbsolutePath());
            if (backupDir.exists() && !currentDir.exists()) {
                backupDir.renameTo(currentDir);
            }
            return false;
        }
        deleteRecursively(backupDir);
        return true;
    }

    /**
     * Returns null on a non-2xx status, a missing body, a network error or a JSON parse failure,
     * all of which the Throwable catch covers. The finally closes the response in every case.
     */
    private static SimiverseAssetConfig fetchConfig() {
        Response response = null;
        try {
            String requestUrl = buildConfigUrl();
            LogUtils.info(LOG_TAG, "请求灵隐寺模型资源配置：" + requestUrl);
            Request request = new Request.Builder().url(requestUrl).build();
            response = getHttpClient().newCall(request).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                LogUtils.info(LOG_TAG, "获取灵隐寺模型资源配置失败：code=" + response.code());
                return null;
            }
            return parseConfig(body.string());
        } catch (Throwable e) {
            LogUtils.info(LOG_TAG, "获取灵隐寺模型资源配置异常：" + e.getMessage());
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Decides whether to download; a downgrade is refused only while a valid install exists. For
     * example, with version 3 installed, a config at version 2 returns false, version 3 with a
     * different URL or MD5 returns true, and version 4 returns true. With nothing installed, any
     * config returns true. The MD5 is compared normalized because checkAndUpdate stores it
     * normalized.
     */
    private static boolean needsUpdate(Context context, SimiverseAssetConfig config) {
        int localVersion = MMKV.defaultMMKV().decodeInt(KEY_ASSET_VERSION, 0);
        String localInstalledUrl = MMKV.defaultMMKV().decodeString(KEY_INSTALLED_URL, "");
        String localInstalledMd5 = MMKV.defaultMMKV().decodeString(KEY_INSTALLED_MD5, "");
        boolean installed = isInstalled(context);
        if (installed && config.version < localVersion) {
            return false;
        }
        return !installed
                || config.version > localVersion
                || !orEmpty(config.downloadUrl).equals(localInstalledUrl)
                || !normalize(config.md5).equals(localInstalledMd5);
    }

    /**
     * Extracts every entry beneath targetDir, overwriting files and creating parent directories as
     * needed. Canonical paths resolve ".." and symbolic links, so the prefix test sees the real
     * location. The separator suffix keeps a sibling such as "/x/a_unpacking2" from matching the
     * root "/x/a_unpacking". Returns false on the first directory it cannot create or on any
     * IOException, and leaves partial output for the caller to delete.
     */
    private static boolean unzip(File zipFile, File targetDir) {
        ZipInputStream zipInputStream = null;
        try {
            byte[] buffer = new byte[16 * 1024];
            String rootDirectoryPath = targetDir.getCanonicalPath();
            zipInputStream = new ZipInputStream(new FileInputStream(zipFile));

            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File entryFile = new File(targetDir, entry.getName());
                String entryFilePath = entryFile.getCanonicalPath();
                // Skip entries that would end up outside the target directory
                if (!entryFilePath.startsWith(rootDirectoryPath + File.separator)) {
                    LogUtils.info(LOG_TAG, "跳过非法灵隐寺模型 ZIP 条目：" + entry.getName());
                    zipInputStream.closeEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!entryFile.exists() && !entryFile.mkdirs()) {
                        return false;
                    }
                    zipInputStream.closeEntry();
                    continue;
                }

                if (!ensureParentDir(entryFile)) {
                    return false;
                }

                // The finally closes the output file and the current entry even when a write
                // fails, before the exception reaches the outer catch.
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(entryFile, false);
                    int read;
                    while ((read = zipInputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                } finally {
                    closeOutputStream(output);
                    zipInputStream.closeEntry();
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.info(LOG_TAG, "解压灵隐寺模型 ZIP 失败：" + e.getMessage());
            return false;
        } finally {
            closeInputStream(zipInputStream);
        }
    }

    /**
     * Streams the body to targetFile in 16 KB chunks, truncating any earlier file. True means the
     * written file exists and is non-empty; an IOException deletes the partial file. This method
     * closes the streams, while downloadAsset closes the response.
     */
    private static boolean writeResponseToFile(File targetFile, ResponseBody body) {
        InputStream input = null;
        OutputStream output = null;
        try {
            if (!ensureParentDir(targetFile)) return false;
            input = body.byteStream();
            output = new FileOutputStream(targetFile, false);
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
            return targetFile.isFile() && targetFile.length() > 0;
        } catch (IOException e) {
            LogUtils.info(LOG_TAG, "写入灵隐寺模型 ZIP 失败：" + e.getMessage());
            deleteRecursively(targetFile);
            return false;
        } finally {
            closeInputStream(input);
            closeOutputStream(output);
        }
    }

    /**
     * Called from the background thread's finally, so scheduled is cleared even when
     * checkAndUpdate throws.
     */
    static void onDownloadCheckFinished() {
        resetScheduled();
    }

    /**
     * Both parameters are URL-encoded. The current constants contain only letters and underscores,
     * so encoding leaves them unchanged and "?sceneId=lingyin_wish&assetKey=chinese_temple_compat"
     * is appended to the base URL.
     */
    private static String buildConfigUrl() throws Exception {
        return GetSimiverseAssetConfigParam.URL
                + "?sceneId=" + URLEncoder.encode(SCENE_ID, "UTF-8")
                + "&assetKey=" + URLEncoder.encode(ASSET_KEY, "UTF-8");
    }

    /**
     * Stores the URL as-is (null becomes "") and the MD5 normalized; a null config is ignored.
     */
    private static void saveConfigCache(SimiverseAssetConfig config) {
        if (config == null) return;
        MMKV.defaultMMKV().encode(KEY_CONFIG_URL, orEmpty(config.downloadUrl));
        MMKV.defaultMMKV().encode(KEY_CONFIG_VERSION, config.version);
        MMKV.defaultMMKV().encode(KEY_CONFIG_MD5, normalize(config.md5));
    }

    /**
     * Hashes the file in 16 KB chunks and renders the 16-byte digest as 32 lowercase hex digits.
     * The & 0xFF turns a negative byte such as -1 into 255, which prints as "ff". Any failure, or
     * a missing file, yields "", which never passes matchesMd5.
     */
    private static String computeMd5(File file) {
        if (file == null || !file.isFile()) return "";
        InputStream inputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            byte[] bytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte value : bytes) {
                builder.append(String.format(Locale.US, "%02x", value & 0xFF));
            }
            return builder.toString();
        } catch (Throwable e) {
            LogUtils.info(LOG_TAG, "计算灵隐寺模型资源 MD5 失败：" + e.getMessage());
            return "";
        } finally {
            closeInputStream(inputStream);
        }
    }

    /**
     * Closes a stream that may be null and swallows IOException, so it can run in finally blocks
     * without replacing the original result or exception.
     */
    private static void closeInputStream(InputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Same contract as closeInputStream, for output streams.
     */
    private static void closeOutputStream(OutputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Unlike the other helpers, this one reports failure by throwing IOException; installFromZip
     * lets it propagate to the catch in checkAndUpdate. An existing target is truncated.
     */
    private static void copyFile(File source, File target) throws IOException {
        if (!ensureParentDir(target)) {
            throw new IOException("create parent failed: " + target.getAbsolutePath());
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(target, false);
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } finally {
            closeInputStream(input);
            closeOutputStream(output);
        }
    }

    /**
     * Removes the installed asset and every staging file by zeroing the installed MMKV keys and
     * deleting the whole asset root. It first clears checking and cancels all calls on the shared
     * client, so an in-flight config or download request fails. The config cache keys are left
     * unchanged.
     */
    public static void clearInstalledAsset(Context context) {
        if (context == null) return;
        synchronized (LingyinTempleAssetManager.class) {
            checking = false;
        }
        OkHttpClient client = httpClient;
        if (client != null) {
            client.dispatcher().cancelAll();
        }
        Context appContext = context.getApplicationContext();
        MMKV.defaultMMKV().encode(KEY_ASSET_VERSION, 0);
        MMKV.defaultMMKV().encode(KEY_INSTALLED_URL, "");
        MMKV.defaultMMKV().encode(KEY_INSTALLED_MD5, "");
        deleteRecursively(getAssetRootDir(appContext));
    }

    /**
     * Deletes children before their directory because File.delete removes only empty directories.
     * A failed delete is logged and the walk continues, so the call never throws.
     */
    private static void deleteRecursively(File fileOrDir) {
        if (fileOrDir == null || !fileOrDir.exists()) return;
        if (fileOrDir.isDirectory()) {
            File[] files = fileOrDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }
        if (!fileOrDir.delete()) {
            LogUtils.info(LOG_TAG, "删除文件失败：" + fileOrDir.getAbsolutePath());
        }
    }

    /**
     * Issues a plain GET and hands the body to writeResponseToFile. A non-2xx status, a missing
     * body or any exception, including a call cancelled by clearInstalledAsset, gives false.
     */
    private static boolean downloadAsset(String downloadUrl, File targetFile) {
        Response response = null;
        try {
            Request request = new Request.Builder().url(downloadUrl).build();
            response = getHttpClient().newCall(request).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                LogUtils.info(LOG_TAG, "灵隐寺模型资源下载失败：code=" + response.code());
                return false;
            }
            return writeResponseToFile(targetFile, body);
        } catch (Throwable e) {
            LogUtils.info(LOG_TAG, "灵隐寺模型资源下载异常：" + e.getMessage());
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Runs the whole update on the calling thread, with blocking network and file I/O. The steps
     * run in order: fetch the config, cache it, check usability, compare with the installed state,
     * download, verify the MD5, verify the ZIP signature, install, then record version, URL and
     * MD5. Each failed step returns early. The finally removes the download and, unless the
     * install succeeded, the staging directories, then clears checking.
     */
    public static void checkAndUpdate(Context context) {
        if (context == null) return;
        Context appContext = context.getApplicationContext();
        // Stays false on every early return or exception, which tells the finally block to remove
        // the staging directories.
        boolean currentVersionInstalled = false;
        // Test-and-set under the class lock, so two callers cannot both get past this point.
        synchronized (LingyinTempleAssetManager.class) {
            if (checking) return;
            checking = true;
        }
        try {
            SimiverseAssetConfig config = fetchConfig();
            if (config == null) {
                LogUtils.info(LOG_TAG, "灵隐寺模型资源配置为空");
                return;
            }
            // Cached before the usability check, so even a disabled or mismatched config is
            // recorded.
            saveConfigCache(config);
            if (!isConfigUsable(config)) {
                LogUtils.info(LOG_TAG, "灵隐寺模型资源配置不可用");
                return;
            }
            if (!needsUpdate(appContext, config)) {
                return;
            }
            File downloadFile = getDownloadFile(appContext);
            if (!downloadAsset(config.downloadUrl, downloadFile)) {
                LogUtils.info(LOG_TAG, "灵隐寺模型资源下载失败");
                return;
            }
            // The MD5 is checked before the ZIP header, so a truncated or altered download is
            // rejected before it is read as an archive.
            if (!matchesMd5(downloadFile, config.md5)) {
                LogUtils.info(LOG_TAG, "灵隐寺模型资源 MD5 校验失败");
                return;
            }
            if (!isZipFile(downloadFile)) {
                LogUtils.info(LOG_TAG, "灵隐寺模型资源不是 ZIP 文件");
                return;
            }

            currentVersionInstalled = installFromZip(appContext, downloadFile);
            if (!currentVersionInstalled) {
                return;
            }

            // Written only after the new directory is in place, so the stored version never runs
            // ahead of the files that were swapped in.
            MMKV.defaultMMKV().encode(KEY_ASSET_VERSION, config.version);
            MMKV.defaultMMKV().encode(KEY_INSTALLED_URL, orEmpty(config.downloadUrl));
            MMKV.defaultMMKV().encode(KEY_INSTALLED_MD5, normalize(config.md5));
            LogUtils.info(LOG_TAG, "灵隐寺模型资源下载并解压完成，version=" + config.version);
        } catch (Throwable e) {
            LogUtils.info(LOG_TAG, "灵隐寺模型资源处理失败：" + e.getMessage());
        } finally {
            // The ZIP is deleted on every path. After success, installFromZip has already renamed
            // the ready directory to current and removed the unpacking directory, so only failures
            // need the cleanup below.
            deleteRecursively(getDownloadFile(appContext));
            if (!currentVersionInstalled) {
                deleteRecursively(getUnpackingDir(appContext));
                deleteRecursively(getReadyDir(appContext));
            }
            resetChecking();
        }
    }

    /**
     * Starts checkAndUpdate on a new named thread and returns at once. No thread is started if one
     * is already scheduled or a check is running; both flags are tested and set under the class
     * lock.
     */
    public static void checkInBackground(Context context) {
        if (context == null) return;
        final Context appContext = context.getApplicationContext();
        synchronized (LingyinTempleAssetManager.class) {
            if (scheduled || checking) return;
            scheduled = true;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkAndUpdate(appContext);
                } finally {
                    onDownloadCheckFinished();
                }
            }
        }, "lingyin-temple-download-check");
        thread.start();
    }

    /**
     * True when the parent already exists or was created; a path with no parent component gives
     * false.
     */
    private static boolean ensureParentDir(File file) {
        File parent = file.getParentFile();
        return parent != null && (parent.exists() || parent.mkdirs());
    }

    /**
     * Finds the object that carries the config: the root itself if it has downloadUrl or enabled,
     * otherwise the first of content, data, result and model whose value is such an object or a
     * string holding one. For example, {"data":{"downloadUrl":"..."}} yields the inner object, and
     * {"content":"{\"enabled\":1}"} yields the parsed string. Unparsable strings are skipped; null
     * means nothing matched.
     */
    private static JSONObject unwrapConfigObject(JSONObject root) {
        if (root == null) return null;
        if (root.has("downloadUrl") || root.has("enabled")) {
            return root;
        }

        final String[] candidateKeys = new String[]{"content", "data", "result", "model"};
        for (String key : candidateKeys) {
            Object value = root.opt(key);
            if (value instanceof JSONObject) {
                JSONObject candidate = (JSONObject) value;
                if (candidate.has("downloadUrl") || candidate.has("enabled")) {
                    return candidate;
                }
                continue;
            }
            if (value instanceof String) {
                String text = (String) value;
                if (TextUtils.isEmpty(text)) continue;
                try {
                    JSONObject candidate = new JSONObject(text);
                    if (candidate.has("downloadUrl") || candidate.has("enabled")) {
                        return candidate;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first regular file named fileName, in the order listFiles returns
     * entries, which is not guaranteed. If the archive holds two copies, the one returned is
     * therefore not fixed. Directories named __MACOSX are skipped entirely.
     */
    private static File findFileByName(File root, String fileName) {
        if (root == null || !root.exists()) return null;
        File[] files = root.listFiles();
        if (files == null) return null;
        for (File file : files) {
            if (file.isDirectory()) {
                if ("__MACOSX".equals(file.getName())) {
                    continue;
                }
                File found = findFileByName(file, fileName);
                if (found != null) return found;
                continue;
            }
            if (fileName.equals(file.getName())) {
                return file;
            }
        }
        return null;
    }

    private static File getAssetRootDir(Context context) {
        return new File(context.getFilesDir(), ASSET_DIR_PATH);
    }

    private static File getBinFile(Context context) {
        return new File(getCurrentDir(context), SCENE_BIN_NAME);
    }

    private static File getCurrentDir(Context context) {
        return new File(getAssetRootDir(context), CURRENT_DIR_NAME);
    }

    private static File getGltfFile(Context context) {
        return new File(getCurrentDir(context), SCENE_GLTF_NAME);
    }

    /**
     * Gives the absolute path of current/scene.gltf, or null whenever isInstalled fails, including
     * for a null context.
     */
    public static String getScenePath(Context context) {
        if (!isInstalled(context)) return null;
        return getGltfFile(context).getAbsolutePath();
    }

    /**
     * Builds one client lazily under the class lock. The 30 s connect and 120 s read and write
     * timeouts apply to config requests and ZIP downloads alike.
     */
    private static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    private static File getReadyDir(Context context) {
        return new File(getAssetRootDir(context), READY_DIR_NAME);
    }

    private static File getUnpackingDir(Context context) {
        return new File(getAssetRootDir(context), UNPACKING_DIR_NAME);
    }

    private static File getDownloadFile(Context context) {
        return new File(new File(getAssetRootDir(context), DOWNLOAD_DIR_NAME), DOWNLOAD_FILE_NAME);
    }

    /**
     * Stages an install. It clears leftovers, unzips into the unpacking directory, finds
     * scene.gltf and scene.bin at any depth, and copies just those two files side by side into the
     * ready directory, which installDirectory renames to current. Other archive content is not
     * installed. Returns false, leaving cleanup to the caller, when a directory cannot be created,
     * extraction fails, or either file is missing or empty; copy failures throw.
     */
    private static boolean installFromZip(Context context, File zipFile) throws IOException {
        File unpackingDir = getUnpackingDir(context);
        File readyDir = getReadyDir(context);
        deleteRecursively(unpackingDir);
        deleteRecursively(readyDir);

        // mkdirs returns false when the directory already exists, so the deletes just above must
        // run first.
        if (!unpackingDir.mkdirs()) {
            LogUtils.info(LOG_TAG, "创建灵隐寺模型解压目录失败：" + unpackingDir.getAbsolutePath());
            return false;
        }
        if (!unzip(zipFile, unpackingDir)) {
            return false;
        }

        File gltfFile = findFileByName(unpackingDir, SCENE_GLTF_NAME);
        File binFile = findFileByName(unpackingDir, SCENE_BIN_NAME);
        if (gltfFile == null || binFile == null
                || gltfFile.length() <= 0
                || binFile.length() <= 0) {
            LogUtils.info(LOG_TAG, "灵隐寺模型资源缺少 scene.gltf 或 scene.bin");
            return false;
        }

        if (!readyDir.mkdirs()) {
            LogUtils.info(LOG_TAG, "创建灵隐寺模型待安装目录失败：" + readyDir.getAbsolutePath());
            return false;
        }
        copyFile(gltfFile, new File(readyDir, SCENE_GLTF_NAME));
        copyFile(binFile, new File(readyDir, SCENE_BIN_NAME));

        // The unpacking directory is removed whether or not the swap succeeded. On success the
        // ready directory no longer exists, because it has become current.
        boolean installed = installDirectory(context, readyDir);
        deleteRecursively(unpackingDir);
        return installed;
    }

    /**
     * Every condition must hold: enabled, sceneId and assetKey equal to this asset's constants, a
     * positive version, a non-empty download URL and a well-formed MD5.
     */
    private static boolean isConfigUsable(SimiverseAssetConfig config) {
        return config != null
                && config.enabled
                && SCENE_ID.equals(config.sceneId)
                && ASSET_KEY.equals(config.assetKey)
                && config.version > 0
                && !TextUtils.isEmpty(config.downloadUrl)
                && isMd5Hex(config.md5);
    }

    /**
     * Lets null config strings be compared and stored as "".
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
