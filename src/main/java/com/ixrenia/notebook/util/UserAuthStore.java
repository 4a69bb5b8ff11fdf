/*
 * Reads and writes one boolean auth flag in MMKV's default store; an unset flag reads as false.
 */
package com.ixrenia.notebook.util;

import com.tencent.mmkv.MMKV;

public class UserAuthStore {

  public static boolean isUserAuthed() {
    return MMKV.defaultMMKV().decodeBool("user_auth", false);
  }

  public static void setUserAuth(boolean auth) {
    MMKV.defaultMMKV().encode("user_auth", auth);
  }
}
