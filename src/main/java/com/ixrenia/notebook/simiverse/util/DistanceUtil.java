package com.ixrenia.notebook.simiverse.util;

import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class DistanceUtil {

    /**
     * 格式化距离显示
     * @param distanceInMeters 距离（米）
     * @return 格式化的距离字符串
     */
    public static String formatDistance(double distanceInMeters) {
        // Values under 1000 are rounded to whole metres, so 999.6 shows as "1000米".
        if (distanceInMeters < 1000) {
            // 小于1公里，显示为米
            return Math.round(distanceInMeters) + "米";
        } else {
            // 大于等于1公里，显示为公里，保留一位小数
            return String.format("%.1f公里", distanceInMeters / 1000);
        }
    }

    /**
     * 计算两个坐标点之间的距离（米）
     * 简单封装TencentLocationUtils的distanceBetween方法
     * @param lat1 第一个点的纬度
     * @param lng1 第一个点的经度
     * @param lat2 第二个点的纬度
     * @param lng2 第二个点的经度
     * @return 两点间距离（米）
     */
    public static double distanceBetweenCoords(double lat1, double lng1, double lat2, double lng2) {
        return TencentLocationUtils.distanceBetween(lat1, lng1, lat2, lng2);
    }

    /**
     * 计算两个坐标点之间的距离（米）
     * @param point1 第一个点
     * @param point2 第二个点
     * @return 两点间距离（米）
     */
    public static double distanceBetweenPoints(LatLng point1, LatLng point2) {
        if (point1 == null || point2 == null) {
            // Returns -1 as a no-distance value instead of throwing.
            return -1;
        }
        return TencentLocationUtils.distanceBetween(
                point1.latitude, point1.longitude,
                point2.latitude, point2.longitude);
    }

    /**
     * 判断两点之间的距离是否在指定范围内
     * @param lat1 第一个点的纬度
     * @param lng1 第一个点的经度
     * @param lat2 第二个点的纬度
     * @param lng2 第二个点的经度
     * @param maxDistance 最大距离（米）
     * @return 如果两点之间距离小于等于maxDistance则返回true
     */
    public static boolean isWithinDistance(double lat1, double lng1,
            double lat2, double lng2, double maxDistance) {
        double distance = TencentLocationUtils.distanceBetween(lat1, lng1, lat2, lng2);
        // The boundary counts as inside.
        return distance <= maxDistance;
    }

    /**
     * 判断两个坐标点之间的距离是否在指定范围内
     * @param center 中心点
     * @param target 目标点
     * @param maxDistance 最大距离（米）
     * @return 如果两点之间距离小于等于maxDistance则返回true
     */
    public static boolean isPointWithinDistance(LatLng center, LatLng target, double maxDistance) {
        if (center == null || target == null) {
            // Missing points are treated as out of range.
            return false;
        }
        double distance = TencentLocationUtils.distanceBetween(
                center.latitude, center.longitude,
                target.latitude, target.longitude);
        return distance <= maxDistance;
    }
}
