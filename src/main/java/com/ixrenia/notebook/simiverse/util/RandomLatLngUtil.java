/*
 * Generates random coordinates around a center point, turning a random distance and bearing into
 * latitude and longitude offsets with a flat-earth approximation that holds for small radii. One
 * method samples the whole circle until it has the requested number of distinct points; the other
 * splits the count across four 90-degree sectors, samples evenly by area within each and shuffles
 * the result.
 */
package com.ixrenia.notebook.simiverse.util;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RandomLatLngUtil {
    private static final double earthRadius = 6371000; // 地球半径，单位：米

    // 在给定中心点和半径内，随机返回多个点
    public static List<LatLng> randomPointsInCircle(double centerLat, double centerLng, double radiusMeters, int count) {
        List<LatLng> pointList = new ArrayList<>();
        Random random = new Random();
        // Loops until count distinct points exist, rejecting duplicates through contains and
        // LatLng equality; a count of 0 or less returns an empty list.
        while(pointList.size() < count) {
            // Distance is drawn linearly, so points crowd toward the center, unlike the
            // square-root draw in randomPointsInQuadrants.
            double distance = random.nextDouble() * radiusMeters;
            double angle = random.nextDouble() * 2 * Math.PI;

            // Offsets in degrees: north distance over R for latitude, east distance over
            // R·cos(latitude) for longitude. Example: 1000 m due north (angle π/2) adds about
            // 0.009° of latitude and no longitude.
            double deltaLat = distance * Math.sin(angle) / earthRadius * (180 / Math.PI);
            double deltaLng = distance * Math.cos(angle) / (earthRadius * Math.cos(Math.PI * centerLat / 180)) * (180 / Math.PI);

            LatLng latLng = new LatLng(centerLat + deltaLat, centerLng + deltaLng);
            if (!pointList.contains(latLng)) {
                pointList.add(latLng);
            }
        }

        return pointList;
    }

    public static List<LatLng> randomPointsInQuadrants(double centerLat, double centerLng, double radiusMeters, int count) {
        List<LatLng> pointList = new ArrayList<>();
        Random random = new Random();

        int[] quadrants = {1, 2, 3, 4}; // 象限
        // Example: count 10 gives 2 per sector plus 2 extra, so sectors 1 and 2 get 3 points and
        // sectors 3 and 4 get 2.
        int numPerQuadrant = count / quadrants.length;
        int extraPoints = count % quadrants.length;

        for (int quadrant : quadrants) {
            int numPoints = numPerQuadrant + (extraPoints > 0 ? 1 : 0);
            extraPoints--;

            for (int i = 0; i < numPoints; i++) {
                LatLng latLng;
                do {
                    double distance = Math.sqrt(random.nextDouble()) * radiusMeters; // 均匀分布
                    // Angles are counted from east toward north, so sector 1 is north-east, 2
                    // north-west, 3 south-west and 4 south-east.
                    double angle = Math.toRadians((double) ((quadrant - 1) * 90) + random.nextDouble() * 90.0); // 在象限内随机分布

                    double deltaLat = distance * Math.sin(angle) / earthRadius * (180 / Math.PI);
                    double deltaLng = distance * Math.cos(angle) / (earthRadius * Math.cos(Math.PI * centerLat / 180)) * (180 / Math.PI);

                    latLng = new LatLng(centerLat + deltaLat, centerLng + deltaLng);
                } while (pointList.contains(latLng)); // 避免点重叠

                pointList.add(latLng);
            }
        }

        // Shuffling removes the grouping by sector from the output order.
        Collections.shuffle(pointList); // 打乱顺序
        return pointList;
    }
}
