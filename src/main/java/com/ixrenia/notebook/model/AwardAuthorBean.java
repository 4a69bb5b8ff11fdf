/*
 * Immutable holder for one annual-award author: name, article title, quote and image URL. All four
 * are set once in the constructor and only read afterwards; none is checked, so any may be null.
 */
package com.ixrenia.notebook.model;

/*
    年度作者
 */
public class AwardAuthorBean {

    private final String name;
    private final String articleTitle;
    private final String quote;
    private final String imageUrl;

    public AwardAuthorBean(String name, String articleTitle, String quote, String imageUrl) {
        this.name = name;
        this.articleTitle = articleTitle;
        this.quote = quote;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getQuote() {
        return quote;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
