/*
 * Main-page note summary: update time, main text, an audio flag, and image and tag lists.
 */
package com.ixrenia.notebook.model;

import java.util.List;

public class MainPageHistory {
    public String updateTime;
    public String wordMainText;

    public boolean hasAudio;
    public List<String> imageList;
    public List<String> tagList;
}
