/*
 * Image record with URL, description, upload date and time, a type code and a deletion code.
 */
package com.ixrenia.notebook.model;

public class SceneImage {
    public int id;
    public String url;
    public String des;
    public String uploadDate;
    public int imageType;
    public int deleted;
    public String uploadTime;
}
