/*
 * Lists the four display modes a map page can be in.
 */
package com.ixrenia.notebook.simiverse.activity;

/**
 * 地图页面模式。
 */
public enum MapPageMode {
    NORMAL,
    SIM_CENTER,
    LINGYIN_WISH,
    RECORD_LIST
}
