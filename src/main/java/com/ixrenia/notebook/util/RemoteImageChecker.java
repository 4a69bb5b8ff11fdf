/*
 * Checks whether a URL answers an HTTP HEAD request with status 200, and includes a helper that
 * prints that result for one fixed test address.
 */
package com.ixrenia.notebook.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteImageChecker {
    /**
     * Blocks the calling thread on network I/O. Any exception, such as a malformed URL, a network
     * error or a non-HTTP connection, yields false.
     */
    public static boolean isUrlReachable(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            int responseCode = connection.getResponseCode();
            return responseCode == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 用于测试图片地址能否正常访问的方法
    public static void printTestImageStatus(String[] args) {
        String testImageUrl = "https://notebook-assets.example/system/apksource/test.jpeg";
        boolean isImageReachable = isUrlReachable(testImageUrl);

        if (isImageReachable) {
            System.out.println("Image exists.");
        } else {
            System.out.println("Image does not exist.");
        }
    }


}
