package com.ixrenia.notebook.model;

import java.util.List;

/*
    数据覆盖
    云端 用户，云端 历史手写列表
 */
public class DataCover {
    /**
     * Cloud copies used to overwrite local user and note data.
     */
    public User user;
    public List<History> historyList;
}
