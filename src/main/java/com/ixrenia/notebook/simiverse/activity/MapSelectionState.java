/*
 * Holds the map page's selection: the chosen point and its name, a selected flag for each scene,
 * page counters, and the mode, request, action and post type codes. Selecting a scene sets its
 * flag, points the location at that scene's CENTER and zeroes the four type codes. Clearing a
 * scene unsets its flag, nulls the location and also zeroes that scene's page. The fields and
 * methods are package-private, so only classes in this package touch them.
 */
package com.ixrenia.notebook.simiverse.activity;

import com.ixrenia.notebook.simiverse.scene.LingyinWishScene;
import com.ixrenia.notebook.simiverse.scene.SimCenterSceneManager;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 地图选择状态
 *
 * 保存当前选中的地点、名称、各场景的选中标记以及分页等计数。
 */
public class MapSelectionState {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SIM_CENTER = 1;
    public static final int TYPE_LINGYIN = 2;
    public static final int TYPE_RECORD = 3;
    public static final int FILTER_ALL = 0;
    public static final int FILTER_MINE = 1;
    public static final int FILTER_FRIENDS = 2;
    public static final int SORT_DEFAULT = 0;
    public static final int SORT_DISTANCE = 1;
    /**
     * No method in this class sets or reads either armed flag.
     */
    boolean trackArmed;         //简界广场：手动退出后不再自动进入
    boolean routeArmed;         //灵隐寺：手动退出后不再自动进入

    /**
     * Null when nothing is selected; selectLingyin and selectSimCenter set it to a scene's CENTER.
     */
    LatLng selectedLocation;
    String selectedName;
    int mode = 0;               //0 浏览, 1 简界广场结果, 2 单条记录, 3 灵隐寺结果
    int requestType = 0;
    boolean insideZone;
    boolean insideFence;
    boolean nearZone;
    int actionType = 0;         //0 记录, 1 打卡, 2 许愿
    int postType = 0;
    boolean nearFence;
    boolean simCenterSelected;  //简界广场选定标记
    boolean lingyinSelected;    //灵隐寺选定标记
    int simCenterPage = 0;
    int lingyinPage = 0;

    void clearLocation() {
        selectedLocation = null;
        selectedName = null;
    }
    /**
     * Selecting leaves lingyinPage as it is; only clearLingyinSelection zeroes it. Example: after
     * a select then a clear, the flag is false, the location and name are null, and all four codes
     * and the page are 0.
     */
    void selectLingyin() {
        lingyinSelected = true;
        selectedLocation = LingyinWishScene.CENTER;
        selectedName = "灵隐寺";
        resetCounters();
    }

    void selectSimCenter() {
        simCenterSelected = true;
        selectedLocation = SimCenterSceneManager.CENTER;
        selectedName = "简界国际运营中心";
        resetCounters();
    }

    void clearLingyinSelection() {
        lingyinSelected = false;
        clearLocation();
        resetCounters();
        lingyinPage = 0;
    }

    void clearSimCenterSelection() {
        simCenterSelected = false;
        clearLocation();
        resetCounters();
        simCenterPage = 0;
    }

    /**
     * Resets only the mode and request type. resetCounters also resets the action and post types.
     */
    void resetPaging() {
        mode = 0;
        requestType = 0;
    }

    /**
     * Called by both select and clear methods, so every scene change starts from type codes of 0.
     */
    void resetCounters(){
        mode = 0;
        requestType = 0;
        actionType = 0;
        postType = 0;
    }
}
