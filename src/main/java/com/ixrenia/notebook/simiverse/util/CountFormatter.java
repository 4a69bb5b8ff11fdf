/*
 * Shortens counts for display: below 1000 the plain number, below 10000 thousands with one decimal
 * plus 千, otherwise ten-thousands with one decimal plus 万; the read-count variant puts a prefix
 * before the same forms.
 */
package com.ixrenia.notebook.simiverse.util;

import java.text.DecimalFormat;

public class CountFormatter {

	public static String formatLikeCount(int likeCount) {
		return formatCount(likeCount);
	}

	public static String formatCommentCount(int commentCount) {
		return formatCount(commentCount);
	}

	public static String formatCount(int count) {
		if (count < 1000) {
			// Negative values also land here and print unchanged. Examples: 1234 gives 1.2千 and
			// 25600 gives 2.6万.
			return String.valueOf(count);
		} else if (count < 10000) {
			// 千为单位，保留一位小数
			return new DecimalFormat("#0.0").format(count / 1000.0f) + "千";
		} else {
			// 万为单位，保留一位小数
			return new DecimalFormat("#0.0").format(count / 10000.0f) + "万";
		}
	}

	/**
	 * 格式化阅读数量，在基础格式化方法上增加"阅读"前缀
	 * @param readCount 阅读数量
	 * @return 格式化后的字符串，如"阅读1.2千"、"阅读3.4万"等
	 */
	public static String formatReadCount(int readCount) {
		// Repeats the thresholds of formatCount instead of calling it, adding the prefix in every
		// branch.
		if (readCount < 1000) {
			// 在小于1000时添加"阅读"前缀
			return "阅读" + readCount;
		} else if (readCount < 10000) {
			// 千为单位，保留一位小数
			return "阅读" + new DecimalFormat("#0.0").format(readCount / 1000.0f) + "千";
		} else {
			// 万为单位，保留一位小数
			return "阅读" + new DecimalFormat("#0.0").format(readCount / 10000.0f) + "万";
		}
	}

	/**
	 * 格式化收藏数量
	 * @param favoriteCount 收藏数量
	 * @return 格式化后的字符串
	 */
	public static String formatFavoriteCount(int favoriteCount) {
		return formatCount(favoriteCount);
	}
}
