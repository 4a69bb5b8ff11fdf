/*
 * Plain category record: id, owner, name, picture and a numeric creation date.
 */
package com.ixrenia.notebook.model;

public class Category {
    public Integer id;
    public String categoryId;
    public String userId;
    public String categoryName;
    public String categoryPic;
    public long createDate;

}
