/*
 * Keeps the default user, two language strings and a meet time in PlutoFileCache disk entries,
 * with HistoryStore as the fallback and second copy for the user and the meet time. Readers try
 * the disk cache first. getDefaultUserOrRemote and getMeetDays copy a HistoryStore value into the
 * disk cache when the cache is empty, while getMeetTime only reads. The user and meet time are
 * written to both places, the language strings to the disk cache only, and users are stored as
 * Gson JSON.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrenia.notebook.model.User;
import com.ixrenia.pluto.util.LogUtils;
import com.ixrenia.pluto.util.PlutoFileCache;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class UserCache {
    /**
     * 获取默认账号
     */
    public static User getDefaultUser(){
        // Returns null when the entry is empty or its JSON fails to parse; this method does not
        // fall back to HistoryStore.
        String cache = PlutoFileCache.getInstance().getDiskCache("defaultuser");
        LogUtils.info("FILEUSER", cache);
        User user = null;
        if(!TextUtils.isEmpty(cache)){
            try{
                Gson gson = new Gson();
                user = gson.fromJson(cache, User.class);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return user;
    }

    public static String getLanguageCn(){
        String cache = PlutoFileCache.getInstance().getDiskCache("defaultuser_language_cn");
        // An empty stored string is treated like a missing one and yields null.
        if(!TextUtils.isEmpty(cache)){
            return cache;
        }

        return null;
    }

    public static String getLanguageShort(){
        String cache = PlutoFileCache.getInstance().getDiskCache("defaultuser_language_short");
        if(!TextUtils.isEmpty(cache)){
            return cache;
        }

        return null;
    }

    /**
     * 先读缓存中的默认账号，缓存为空时从数据库读取并写入缓存
     */
    public static User getDefaultUserOrRemote(){
        String cache = PlutoFileCache.getInstance().getDiskCache("defaultuser");
        LogUtils.info("FILEUSER", cache);
        User user = null;
        // When the cache is empty, the user from HistoryStore is returned directly and its JSON is
        // written to the cache for later reads; a failed write is only printed.
        if(TextUtils.isEmpty(cache)){
            user = HistoryStore.getInstance().getUser();
            if(user != null){
                try{
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(user);

                    PlutoFileCache.getInstance().setDiskCache("defaultuser", jsonStr);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        // 缓存存在时解析缓存
        if(user == null && !TextUtils.isEmpty(cache)){
            try{
                Gson gson = new Gson();
                user = gson.fromJson(cache, User.class);
                return user;
            }catch(Exception e){
                e.printStackTrace();
                return null;
            }
        }

        return user;
    }

    public static int getMeetDays(){
        String meetTimeStr = PlutoFileCache.getInstance().getDiskCache("meetTime");
        if(TextUtils.isEmpty(meetTimeStr)){
            meetTimeStr = HistoryStore.getInstance().getMeetTime();
            if(!TextUtils.isEmpty(meetTimeStr)){
                saveMeetTime(meetTimeStr);
            }

        }

        if(!TextUtils.isEmpty(meetTimeStr)){
            // Newlines are removed before parsing, so a stored value with a line break still reads
            // as a number. A non-numeric value throws NumberFormatException.
            Date meetDate = new Date(Long.parseLong(meetTimeStr.replace("\n", "")));
            Calendar meetCal = Calendar.getInstance();
            meetCal.setTime(meetDate);
            long meetCalMils = meetCal.getTimeInMillis();

            Date todayDate = new Date();
            // The Calendar round-trip leaves both values as plain epoch milliseconds. The result
            // is their difference in whole days, truncated: a meet time 1 day 23 hours ago gives
            // 1.
            meetCal.setTime(todayDate);
            long todayCalMils = meetCal.getTimeInMillis();

            return Integer.parseInt(String.valueOf((todayCalMils - meetCalMils)/(1000*60*60*24)));
        }

        return 0;
    }

    public static String getMeetTime(){
        String meetTimeStr = PlutoFileCache.getInstance().getDiskCache("meetTime");
        if(TextUtils.isEmpty(meetTimeStr)){
            // Unlike getMeetDays, a value found in HistoryStore is not copied into the disk cache
            // here. An empty string is returned when neither source has one.
            meetTimeStr = HistoryStore.getInstance().getMeetTime();
        }

        if(!TextUtils.isEmpty(meetTimeStr)){
            return meetTimeStr;
        }

        return "";
    }

    /**
     * 保存语言（中文名）
     */
    public static void setLanguageCn(Context context, String userName){
        try{
            PlutoFileCache.getInstance().setDiskCache("defaultuser_language_cn", userName);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * 保存语言（简称）
     */
    public static void setLanguageShort(Context context, String userName){
        try{
            PlutoFileCache.getInstance().setDiskCache("defaultuser_language_short", userName);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public static void saveMeetTimeNow(){
        try{
            long currentMils = System.currentTimeMillis();
            String now = String.valueOf(currentMils);
            HistoryStore.getInstance().saveMeetTime(now);
            PlutoFileCache.getInstance().setDiskCache("meetTime", now);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public static void saveMeetTime(String time){
        try{
            // An empty time is replaced by the current time in milliseconds, and HistoryStore is
            // written before the disk cache.
            String now = TextUtils.isEmpty(time) ? String.valueOf(System.currentTimeMillis()) : time;
            HistoryStore.getInstance().saveMeetTime(now);
            PlutoFileCache.getInstance().setDiskCache("meetTime", now);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * 保存默认用户
     * @param user 用户
     */
    public static void saveDefaultUser(Context context, User user){
        try{
            Gson gson = new Gson();
            String jsonStr = gson.toJson(user);

            // The disk cache is written before HistoryStore, so if this write throws IOException
            // the user is not saved to HistoryStore.
            PlutoFileCache.getInstance().setDiskCache("defaultuser", jsonStr);

            HistoryStore.getInstance().saveUser(user);
        }catch (IOException e){
            e.printStackTrace();
        }
    }
}
