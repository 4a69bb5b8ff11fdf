package com.ixrenia.notebook.simiverse.adapter;

import com.ixrenia.notebook.simiverse.model.UserMapData;

/**
 * 地图数据选择回调接口
 */
public interface MapDataListener {
    /**
     * 当选择某个地图数据时的回调
     */
    void onMapDataSelected(UserMapData userMapData);
}
