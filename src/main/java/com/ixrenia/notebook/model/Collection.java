/*
 * Collection entry: user, collected item id, collection time and content.
 */
package com.ixrenia.notebook.model;

/*
    * 收藏
 */
public class Collection {

    public String userId;
    // 文章id，短句id
    public String articleId;
    public String collectionTime;
    public String content;

}
