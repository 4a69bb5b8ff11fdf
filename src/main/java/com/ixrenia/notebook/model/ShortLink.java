/*
 * Holds the original URL behind a short link, read through getOriginalUrl.
 */
package com.ixrenia.notebook.model;

/*
    短链接
 */
public class ShortLink {

    public String originalUrl;

    public String getOriginalUrl() {
        return originalUrl;
    }
}
