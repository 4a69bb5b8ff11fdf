/*
 * Rewrites HTML so that img tags that have no id get their src as the id and an openImage(this)
 * onclick handler. Images that already have an id are left unchanged.
 */
package com.ixrenia.notebook.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 图片HTML处理器
 * 用于为HTML内容中的图片添加点击事件
 */
public class ImageHtmlProcessor {

    /**
     * 为HTML内容中的img标签添加onclick事件
     *
     * @param html 原始HTML内容
     * @return 处理后的HTML内容，图片具有onclick事件
     */
    public static String addImageClickHandlers(String html) {
        // Jsoup.parse builds a full document, so the returned doc.html() includes html, head and
        // body wrappers even when the input was a fragment.
        Element doc = Jsoup.parse(html);

        for (Element img : doc.select("img")) {
            // 获取图片URL和ID
            String src = img.attr("src");
            String currentId = img.attr("id");

            // 如果没有id，使用src作为id
            if (currentId == null || currentId.equals("")) {
                img.attr("id", src);
                img.attr("onclick", "openImage(this)");
            }
        }

        return doc.html();
    }
}
