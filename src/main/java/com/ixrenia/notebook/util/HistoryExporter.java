/*
 * Exports a list of notes as a ZIP in the shared Documents folder, with one root folder named
 * after the archive, one subfolder per category and one UTF-8 .txt file per note. export uses a
 * MediaStore insert on API 29 and above, and below that a direct file with a FileProvider URI;
 * both paths stream into writeZip and delete the partial output if anything throws. writeZip finds
 * each note's folder through buildCategoryPaths, which reads CategoryHistoryStore, and builds each
 * file's text with formatNote, which reads HistoryStore. Names are cleaned by sanitizeName and
 * made unique, ignoring case, by uniqueName.
 */
package com.ixrenia.notebook.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixrenia.notebook.model.Category;
import com.ixrenia.notebook.model.History;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class HistoryExporter {

	private static final String MIME_ZIP = "application/zip";
	private static final String DEFAULT_CATEGORY_NAME = "未分类";
	private static final String DEFAULT_NOTE_TITLE = "未命名笔记";
	private static final String DEFAULT_FOLDER_NAME = "未命名文件夹";
	/**
	 * Applied after cleaning and before uniqueName adds any " (n)" suffix or ".txt", so final
	 * names can be a few characters longer.
	 */
	private static final int MAX_NAME_LENGTH = 80;

	private HistoryExporter() {
	}

	/**
	 * Maps a note's date string, used here as the note's key across the stores, to the folder name
	 * of its category.
	 */
	private static final class CategoryPathMap{
		private final Map<String, String> categoryPaths = new HashMap<>();
	}

	/**
	 * Writes an empty directory entry only once per exact name; these keys are not lower-cased,
	 * unlike those in uniqueName.
	 */
	private static void putEntryIfAbsent(ZipOutputStream zipOut, String entryName, Set<String> usedNameKeys) throws IOException {
		if (!usedNameKeys.add(entryName)) return;
		zipOut.putNextEntry(new ZipEntry(entryName));
		zipOut.closeEntry();
	}

	/**
	 * The first pass gives every category with an id a unique folder name and reserves "未分类", so a
	 * category with that name becomes "未分类 (2)". Because uniqueName ignores case, "Work" and
	 * "work" become "Work" and "work (2)". The second pass maps each note date to its folder, and
	 * a note listed in several categories goes to the first one in store order.
	 */
	private static CategoryPathMap buildCategoryPaths() {
		CategoryPathMap result = new CategoryPathMap();
		List<Category> categories = CategoryHistoryStore.getInstance().getCategories();
		if (categories == null || categories.isEmpty()) return result;
		Set<String> directoryNameKeys = new HashSet<>();
		directoryNameKeys.add(normalizeKey(DEFAULT_CATEGORY_NAME));
		Map<String, String> categoryDirNames = new LinkedHashMap<>();
		for (Category category : categories) {
			if (category == null || TextUtils.isEmpty(category.categoryId)) continue;
			String dirName = sanitizeName(category.categoryName, DEFAULT_FOLDER_NAME);
			dirName = uniqueName(dirName, "", directoryNameKeys);
			categoryDirNames.put(category.categoryId, dirName);
		}
		for (Map.Entry<String, String> entry : categoryDirNames.entrySet()) {
			List<History> categoryHistories = CategoryHistoryStore.getInstance().getHistoryList(entry.getKey());
			if (categoryHistories == null || categoryHistories.isEmpty()) continue;
			for (History history : categoryHistories) {
				if (history == null || TextUtils.isEmpty(history.date)) continue;
				if (!result.categoryPaths.containsKey(history.date)) {
					result.categoryPaths.put(history.date, entry.getValue());
				}
			}
		}
		return result;
	}

	/**
	 * Blank titles fall back to the default, and an empty stored body falls back to history.word.
	 * The HTML is turned into plain text, giving the title, a blank line, the time, a blank line,
	 * the body and a final newline.
	 */
	private static String formatNote(History history) {
		String title = history.title == null ? "" : history.title.trim();
		if (TextUtils.isEmpty(title)) {
			title = DEFAULT_NOTE_TITLE;
		}
		String rawContent = HistoryStore.getInstance().getContent(history.date);
		if (TextUtils.isEmpty(rawContent)) {
			rawContent = history.word;
		}
		return title + "\n\n" + formatTimestamp(history.date) + "\n\n" + HtmlUtils.htmlToPlainText(rawContent) + "\n";
	}

	/**
	 * Tries " (2)", " (3)" and so on before the ".zip" extension until a free name is found; for
	 * example, an existing "notes.zip" gives "notes (2).zip".
	 */
	private static File uniqueFile(File parent, String fileName) {
		File output = new File(parent, fileName);
		int dot = fileName.toLowerCase(Locale.ROOT).lastIndexOf(".zip");
		String base = dot > 0 ? fileName.substring(0, dot) : fileName;
		String ext = dot > 0 ? fileName.substring(dot) : "";
		int index = 2;
		while (output.exists()) {
			output = new File(parent, base + " (" + index + ")" + ext);
			index++;
		}
		return output;
	}

	/**
	 * fileName names the archive as given, and without ".zip" it names the root folder inside it.
	 * A null context or an empty list throws IllegalArgumentException.
	 */
	public static ExportResult export(Context context, String exportFolderName, String fileName, List<History> histories) throws IOException {
		if (context == null) throw new IllegalArgumentException("context == null");
		if (histories == null || histories.isEmpty()) throw new IllegalArgumentException("historyList is empty");
		String safeFolderName = stripZipExtension(fileName);
		if (Build.VERSION.SDK_INT >= 29) {
			return exportScoped(context, exportFolderName, fileName, safeFolderName, histories);
		}
		return exportLegacy(context, exportFolderName, fileName, safeFolderName, histories);
	}

	private static ExportResult exportLegacy(Context context, String exportFolderName, String fileName, String folderName, List<History> histories) throws IOException {
		// The FileProvider authority used below must be declared as the package name plus
		// ".fileprovider".
		File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
		File targetDir = new File(downloadDir, exportFolderName);
		if (!targetDir.exists() && !targetDir.mkdirs()) {
			throw new IOException("无法创建导出目录");
		}
		File output = uniqueFile(targetDir, fileName);
		boolean success = false;
		try {
			// writeZip closes this FileOutputStream when it closes the ZipOutputStream that wraps
			// it.
			int count = writeZip(new FileOutputStream(output), folderName, histories);
			Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", output);
			// success is set only after the URI is built, so a failure in writing or in
			// getUriForFile also removes the file.
			success = true;
			return new ExportResult(uri, output.getName(), count);
		} finally {
			if (!success && output.exists()) {
				output.delete();
			}
		}
	}

	private static ExportResult exportScoped(Context context, String exportFolderName, String fileName, String folderName, List<History> histories) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
		values.put(MediaStore.MediaColumns.MIME_TYPE, MIME_ZIP);
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + File.separator + exportFolderName);
		// IS_PENDING 1 keeps the entry hidden from other apps until it is cleared below after a
		// full write.
		values.put(MediaStore.MediaColumns.IS_PENDING, 1);
		Uri output = resolver.insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
		if (output == null) {
			throw new IOException("无法创建导出文件");
		}
		boolean success = false;
		try {
			// 写入压缩包时会关闭该输出流
			OutputStream outputStream = resolver.openOutputStream(output, "w");
			if (outputStream == null) throw new IOException("无法打开导出文件");
			int count = writeZip(outputStream, folderName, histories);
			ContentValues completeValues = new ContentValues();
			completeValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
			int updated = resolver.update(output, completeValues, null, null);
			// If clearing the pending flag changes no row, the throw makes the finally block
			// delete the entry.
			if (updated <= 0) throw new IOException("无法完成导出文件保存");
			success = true;
			return new ExportResult(output, fileName, count);
		} finally {
			if (!success) {
				resolver.delete(output, null, null);
			}
		}
	}

	/**
	 * A numeric string is parsed to a long and passed to DateUtils2.formatDateTime; a non-numeric
	 * value is returned unchanged and an empty one gives "".
	 */
	private static String formatTimestamp(String value) {
		if (TextUtils.isEmpty(value)) return "";
		try {
			return DateUtils2.formatDateTime(Long.parseLong(value));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * Matches Windows device names regardless of case, such as "con" or "com3", so sanitizeName
	 * can prefix them with "_"; COM0 and LPT0 do not match.
	 */
	private static boolean isReservedName(String name) {
		String upper = name.toUpperCase(Locale.ROOT);
		return "CON".equals(upper) || "PRN".equals(upper) || "AUX".equals(upper) || "NUL".equals(upper)
				|| upper.matches("COM[1-9]") || upper.matches("LPT[1-9]");
	}

	/**
	 * Tries the bare name first, then " (2)", " (3)" and so on; adding the lower-cased key to the
	 * set reserves it, so "Note.txt" and "note.txt" cannot both be used.
	 */
	private static String uniqueName(String dirName, String extension, Set<String> usedNameKeys) {
		int index = 1;
		String result = dirName + extension;
		while (!usedNameKeys.add(normalizeKey(result))) {
			index++;
			result = dirName + " (" + index + ")" + extension;
		}
		return result;
	}

	private static String normalizeKey(String name) {
		return name.toLowerCase(Locale.ROOT);
	}

	/**
	 * The check ignores case, so "Notes.ZIP" gives "Notes"; null passes through, and sanitizeName
	 * later swaps it for the fallback.
	 */
	private static String stripZipExtension(String fileName) {
		if (fileName == null || !fileName.toLowerCase(Locale.ROOT).endsWith(".zip")) {
			return fileName;
		}
		return fileName.substring(0, fileName.length() - 4);
	}

	/**
	 * Replaces path separators, reserved characters and control characters with "_", strips
	 * trailing dots and spaces, and falls back on empty, "." or "..". It then prefixes device
	 * names with "_" and cuts to 80 characters. For example, " a:b. " becomes "a_b".
	 */
	private static String sanitizeName(String name, String fallback) {
		String value = name == null ? "" : name.trim();
		value = value.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
		value = value.replaceAll("[. ]+$", "").trim();
		if (value.isEmpty() || ".".equals(value) || "..".equals(value)) {
			value = fallback;
		}
		if (isReservedName(value)) {
			value = "_" + value;
		}
		if (value.length() > MAX_NAME_LENGTH) {
			value = value.substring(0, MAX_NAME_LENGTH).trim();
		}
		return value;
	}

	/**
	 * Returns the number of note files written; null entries are skipped and not counted. Closing
	 * the ZipOutputStream also closes the stream passed in.
	 */
	private static int writeZip(OutputStream outputStream, String folderName, List<History> histories) throws IOException {
		CategoryPathMap categoryPathMap = buildCategoryPaths();
		Set<String> folderNameKeys = new HashSet<>();
		Map<String, Set<String>> existingFileNameKeys = new HashMap<>();
		int count = 0;
		try (ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(outputStream))) {
			String dirName = sanitizeName(folderName, "简记事导出") + "/";
			putEntryIfAbsent(zipOut, dirName, folderNameKeys);
			for (History history : histories) {
				if (history == null) continue;
				String categoryDirName = categoryPathMap.categoryPaths.get(history.date);
				if (TextUtils.isEmpty(categoryDirName)) {
					categoryDirName = DEFAULT_CATEGORY_NAME;
				}
				// Notes with no category entry go to the default folder, whose name no category
				// folder can take.
				String entryDirName = dirName + categoryDirName + "/";
				putEntryIfAbsent(zipOut, entryDirName, folderNameKeys);
				Set<String> usedFileNameKeys = existingFileNameKeys.get(entryDirName);
				if (usedFileNameKeys == null) {
					usedFileNameKeys = new HashSet<>();
					existingFileNameKeys.put(entryDirName, usedFileNameKeys);
				}
				String safeTitle = sanitizeName(history.title, DEFAULT_NOTE_TITLE);
				// Uniqueness is tracked per folder, so the same title in two categories keeps the
				// plain name in both.
				String entryName = entryDirName + uniqueName(safeTitle, ".txt", usedFileNameKeys);
				zipOut.putNextEntry(new ZipEntry(entryName));
				zipOut.write(formatNote(history).getBytes(StandardCharsets.UTF_8));
				zipOut.closeEntry();
				count++;
			}
		}
		return count;
	}
	/**
	 * getFileName gives the name actually written, which on the legacy path may carry a " (n)"
	 * suffix; on the scoped path it is the requested name.
	 */
	public static final class ExportResult{
		private final Uri uri;
		private final String fileName;
		private final int count;

		private ExportResult(Uri uri, String fileName, int count) {
			this.uri = uri;
			this.fileName = fileName;
			this.count = count;
		}

		public Uri getUri() {
			return uri;
		}

		public String getFileName() {
			return fileName;
		}

		public int getCount() {
			return count;
		}
	}
}
