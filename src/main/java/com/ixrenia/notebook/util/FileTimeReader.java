/*
 * Reads a file's last-modified and creation times through NIO basic attributes, without following
 * symbolic links, and keeps them as Dates in two static fields; main runs the read on a fixed path
 * and prints both values.
 */
package com.ixrenia.notebook.util;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;

// 从Android 8.0（API 26）及以上才有此api
public class FileTimeReader {
    private static String FILE_PATH = "C:/Users/example/Desktop/c.txt";
    private static Date lastModifiedTime;
    private static Date creationTime;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void main(String[] args) {
        readFileTimes(FILE_PATH);
        System.out.println("lastModfiedTime\t" + lastModifiedTime);
        System.out.println("creationTime\t" + creationTime);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void readFileTimes(String FILE_PATH){
        // The attribute view is asked for with NOFOLLOW_LINKS, so for a symbolic link the times
        // describe the link itself and not its target.
        BasicFileAttributeView basicview= Files.getFileAttributeView(Paths.get(FILE_PATH),
                BasicFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
        // Failures are only printed; a field not yet assigned keeps its earlier value, which is
        // null until a read succeeds.
        try {
            BasicFileAttributes basic = basicview.readAttributes();
            FileTime createTime = basic.lastModifiedTime();
            lastModifiedTime = new Date(createTime.toMillis());
            FileTime lastAccessTime = basic.creationTime();
            creationTime = new Date(lastAccessTime.toMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
