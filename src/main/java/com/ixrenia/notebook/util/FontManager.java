/*
 * Keeps four downloadable TrueType fonts on local storage and remembers which font the user
 * picked. checkAndDownloadFont and ensureFontAvailable test whether a font's file exists and, if
 * it does not, pass its URL and local path to downloadFont. downloadFont fetches the file
 * asynchronously through one shared OkHttpClient, has writeResponseBody write the body to a ".tmp"
 * file, renames that file into place and reports through FontCallback. The "small" key needs no
 * file and always counts as available. The chosen key is kept in the default MMKV store under
 * "font".
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.ixrenia.pluto.Pluto;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FontManager {
	/**
	 * Each remote address pairs with one *_FILE path below, and the remote and local names need
	 * not match (boy1.ttf is saved as boy.ttf), so always go through the pairings in this class.
	 */
	public static final String GIRL_FONT_URL="http://fonts.example/font/girl.ttf";
	public static final String BOY_FONT_URL="http://fonts.example/font/boy1.ttf";
	public static final String WOMEN_FONT_URL="http://fonts.example/font/women3.ttf";
	public static final String MAN_FONT_URL="http://fonts.example/font/man.ttf";
	public static final String FONT_DIR=Pluto.SDPATH+"/font";
	/**
	 * A font counts as present as soon as its final path exists, because in-progress data is
	 * written to a ".tmp" sibling and only renamed here after a full read.
	 */
	public static final String GIRL_FILE=Pluto.SDPATH+"/font/girl.ttf";
	public static final String BOY_FILE=Pluto.SDPATH+"/font/boy.ttf";
	public static final String WOMEN_FILE=Pluto.SDPATH+"/font/women.ttf";
	public static final String MAN_FILE=Pluto.SDPATH+"/font/man.ttf";
	public static final String SMALL_FILE=Pluto.SDPATH+"/font/small.ttf";
	/**
	 * These are the strings accepted by ensureFontAvailable, isFontDownloaded and saveFont; any
	 * other string matches no branch.
	 */
	public static final String GIRL_KEY="girl";
	public static final String BOY_KEY="boy";
	public static final String WOMEN_KEY="women";
	public static final String MAN_KEY="man";
	public static final String SMALL_KEY="small";
	/**
	 * One client is shared by every download so that cancelAll can stop them all through its
	 * dispatcher.
	 */
	private OkHttpClient client;
	private static FontManager instance;
	private FontManager (){
		if (client == null)
			client = new OkHttpClient();
	}
	/**
	 * fontKey gets the font key only when the font is already present or is "small"; after a
	 * download attempt it gets the download URL instead, and b is true only if the font file was
	 * written.
	 */
	public interface FontCallback{
		void onFontResult(String fontKey,boolean b);
	}

	//检测本地所有字体是否存在
	public void checkAndDownloadFont(FontCallback callback) {
		String girlFile = FontManager.GIRL_FILE;
		File f = new File(girlFile);
		if (!f.exists()) {
			downloadFont(FontManager.GIRL_FONT_URL,girlFile,callback);
		}
		String boyFile=FontManager.BOY_FILE;
		File f2 = new File(boyFile);
		if (!f2.exists()) {
			downloadFont(FontManager.BOY_FONT_URL,boyFile,callback);
		}
		String womenFile=FontManager.WOMEN_FILE;
		File f3 = new File(womenFile);
		if (!f3.exists()) {
			downloadFont(FontManager.WOMEN_FONT_URL,womenFile,callback);
		}
		String manFile=FontManager.MAN_FILE;
		File f4 = new File(manFile);
		if (!f4.exists()) {
			downloadFont(FontManager.MAN_FONT_URL,manFile,callback);
		}
	}

	/**
	 * 确保字体已下载
	 * @param fontType
	 * @param callback
	 */
	public void ensureFontAvailable(String fontType,FontCallback callback) {
		// fontType must not be null; an unknown key matches no branch and the callback is never
		// called.
		if(fontType.equals(SMALL_KEY)){
			if (callback != null)
				callback.onFontResult(fontType, true);
		}else if (fontType.equals(GIRL_KEY)) {
			String girlFile = FontManager.GIRL_FILE;
			File f = new File(girlFile);
			// For example, "girl" with no file starts a download and answers later with the URL;
			// with the file present the answer comes immediately on the calling thread.
			if (!f.exists()) {
				//如果font文件不存在
				downloadFont(FontManager.GIRL_FONT_URL,girlFile,callback);
			}else{
				if (callback != null)
					callback.onFontResult(fontType, true);
			}
		}else if(fontType.equals(BOY_KEY)){
			String boyFile=FontManager.BOY_FILE;
			File f2 = new File(boyFile);
			if (!f2.exists()) {
				//如果font文件不存在
				downloadFont(FontManager.BOY_FONT_URL,boyFile,callback);
			}else{
				if (callback != null)
					callback.onFontResult(fontType, true);
			}
		}else if(fontType.equals(WOMEN_KEY)){
			String womenFile=FontManager.WOMEN_FILE;
			File f3 = new File(womenFile);
			if (!f3.exists()) {
				//如果font文件不存在
				downloadFont(FontManager.WOMEN_FONT_URL,womenFile,callback);
			}else{
				if (callback != null)
					callback.onFontResult(fontType, true);
			}
		}else if(fontType.equals(MAN_KEY)){
			String manFile=FontManager.MAN_FILE;
			File f4 = new File(manFile);
			if (!f4.exists()) {
				//如果font文件不存在
				downloadFont(FontManager.MAN_FONT_URL,manFile,callback);
			}else{
				if (callback != null)
					callback.onFontResult(fontType, true);
			}
		}
	}
	/**
	 * Creates the instance on the first call, so every caller shares the same client and its
	 * queued downloads.
	 */
	public static FontManager getInstance(){
		if(instance==null){
			instance=new FontManager();
		}
		return instance;
	}

	private void downloadFont(String downloadUrl, String fontFile, FontCallback callback) {
		String url = downloadUrl;
		new StringBuilder().append("需要下载字体原地址-->").append(url);
		// An empty URL returns without calling the callback, so a caller waiting on it gets no
		// answer.
		if (TextUtils.isEmpty(url))
			return;
		Request request = new Request.Builder()
				.url(url)
				.build();

		// enqueue returns at once; both methods below run on an OkHttp worker thread, so callbacks
		// must move to the main thread before touching views.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				new StringBuilder().append("字体下载失败-->").append(url);
				e.printStackTrace();
				if (callback != null)
					callback.onFontResult(url, false);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Only a final 200 writes the font; every other status, 404 included, reports
				// false and leaves no file behind.
				if (response.code() == 200) {
					new StringBuilder().append("字体下载完成-->").append(url).append(",code-->").append(response.code());
					// Writing to a temporary name keeps half-written data from ever appearing
					// under the real path, which the existence checks treat as finished.
					String tempPage=fontFile+".tmp";
					File authFile = new File(tempPage);
					//响应内容写入临时文件
					writeResponseBody(authFile, response);
					// writeResponseBody deletes the temporary file when a read or write fails, so
					// its presence here marks a complete copy.
					if (authFile.isFile() && authFile.exists()) {
						//下载的文件改名为成功状态
						authFile.renameTo(new File(fontFile));
						LogUtils.info("下载字体保存本地-->" +fontFile);
						if (callback != null) {
							callback.onFontResult(url, true);
						}
					}else {
						if (callback != null) {
							callback.onFontResult(url, false);
						}
					}
				} else if(response.code()==404) {
					new StringBuilder().append("字体下载成功-->").append(url).append(",code-->").append(response.code());
					if (callback != null)
						callback.onFontResult(url, false);
				}else{
					new StringBuilder().append("字体下载失败-->").append(url).append(",code-->").append(response.code());
					if (callback != null)
						callback.onFontResult(url, false);
				}
			}
		});
	}

	/**
	 * Creates any missing parent directories and the file, then copies the body in 10 KB chunks;
	 * on an IOException during the copy or the closing of the streams it deletes the partial file.
	 */
	private void writeResponseBody(File saveFile,Response response) {
		if (!saveFile.exists()) {
			if (!saveFile.getParentFile().isDirectory()) {
				saveFile.getParentFile().mkdirs();
				LogUtils.info( "创建目录-->" + saveFile.getParentFile() + "成功");
			}
			try {
				saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		InputStream is = response.body().byteStream();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(saveFile);
			byte[] buffer = new byte[1024 * 10];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
			if (saveFile.exists()) {
				saveFile.delete();
			}
		} finally {
			try {
				if (is != null) is.close();
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (saveFile.exists()) {
					saveFile.delete();
				}
			}
		}
	}

	/**
	 * Cancels both queued and running downloads; a cancelled call ends in onFailure, so its
	 * callback reports false.
	 */
	public void cancelAll(){
		if (client != null)
			client.dispatcher().cancelAll();
	}
	/**
	 * Only checks that the file exists; "small" is always true, unknown keys are false, and a null
	 * key throws.
	 */
	public boolean isFontDownloaded(String fontKey) {
		if (fontKey.equals(FontManager.GIRL_KEY)) {
			String fontPath = FontManager.GIRL_FILE;
			File f = new File(fontPath);
			return f.exists();
		} else if(fontKey.equals(FontManager.BOY_KEY)) {
			String fontPath = FontManager.BOY_FILE;
			File f = new File(fontPath);
			return f.exists();
		} else if(fontKey.equals(FontManager.WOMEN_KEY)) {
			String fontPath = FontManager.WOMEN_FILE;
			File f = new File(fontPath);
			return f.exists();
		}else if(fontKey.equals(FontManager.MAN_KEY)) {
			String fontPath = FontManager.MAN_FILE;
			File f = new File(fontPath);
			return f.exists();
		}else if(fontKey.equals(FontManager.SMALL_KEY)) {
			return true;
		}else{
			return false;
		}
	}
	//判断内置字体是否存在
	public boolean isBundledFont(Context context,String fontName) {
		try{
			AssetManager assetManager = context.getResources().getAssets();
			InputStream inputStream = assetManager.open("font/" + fontName+".ttf");
			return inputStream.available() > 0;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * saveFont and getSavedFont share the MMKV key "font"; until a font is saved, "small" is
	 * returned.
	 */
	public void saveFont(String fontKey) {
		MMKV mmkv= MMKV.defaultMMKV();
		mmkv.encode("font",fontKey);
	}
	public String getSavedFont() {
		MMKV mmkv= MMKV.defaultMMKV();
		return mmkv.decodeString("font",FontManager.SMALL_KEY);
	}
	/**
	 * Deletes only the four final font files; the saved choice and any ".tmp" files are left as
	 * they are.
	 */
	public void deleteFonts(){
		try{
			File girlf = new File(FontManager.GIRL_FILE);
			if(girlf.isFile() && girlf.exists()){
				girlf.delete();
			}
			File boyf = new File(FontManager.BOY_FILE);
			if(boyf.isFile() && boyf.exists()){
				boyf.delete();
			}
			File womenf = new File(FontManager.WOMEN_FILE);
			if(womenf.isFile() && womenf.exists()){
				womenf.delete();
			}
			File manf = new File(FontManager.MAN_FILE);
			if(manf.isFile() && manf.exists()){
				manf.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
