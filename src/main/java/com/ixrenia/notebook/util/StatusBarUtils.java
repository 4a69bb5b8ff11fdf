/*
 * Tints the status bar and switches its icons between dark and light. Color goes through
 * Window.setStatusBarColor on Lollipop and later, with a KitKat tint helper below that. Icon
 * changes run only on Android 6.0 and later, and RomUtils.getRomType routes them to a MIUI path, a
 * Meizu path or the standard light-status-bar flag. The MIUI and Meizu paths reach vendor fields
 * and methods by reflection and report success as a boolean, which setDarkStatusBarIconsAndColor
 * uses to decide whether to apply the color afterwards.
 */
package com.ixrenia.notebook.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

  /**
   * 设置状态栏的颜色
   *
   * @param activity          设置颜色的窗
   * @param statusColorResId  状态栏颜色
   */
  public static void setStatusBarColor2(Activity activity,
                                         @ColorRes int statusColorResId) {
    // A null activity is ignored. Below KitKat neither branch matches, so nothing changes there
    // either.
    if (activity == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      activity.getWindow().setStatusBarColor(ResourceUtils.getColor2(activity,statusColorResId));
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // On KitKat the window has no status bar color API, so a tint helper is created for the
      // activity and given the resource id directly rather than a resolved color.
      KitkatStatusBarTint systemBarTintManager = new KitkatStatusBarTint(activity);
      systemBarTintManager.setStatusBarTintEnabled(true);
      systemBarTintManager.setStatusBarTintResource(statusColorResId);
    }
  }

  public static void setWindowStatusBarColor(Window window,@ColorRes int colorId){
    if(window==null){
      return;
    }
    // Below Lollipop this does nothing, so older devices keep their existing bar color.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.setStatusBarColor(ResourceUtils.getColor2(window.getContext(),colorId));
    }
  }
  /**
   * 已经设置了深色icon,然后再换回来，用这个方法
   *
   * @param window
   */
  public static void resetStatusBarIconsAndColor(Window window,@ColorRes int colorId) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;//大于等于android 6.0 才有效
    }
    // Same ROM dispatch as setDarkStatusBarIcons but with darkIcon false, which clears the
    // dark-icon flag. The color is then applied whether or not the vendor call succeeded.
    RomUtils.RomType romType = RomUtils.getRomType();
    if (romType == RomUtils.RomType.XIAO_MI) {
      setMiuiDarkIcon(window, false);
    } else if (romType == RomUtils.RomType.MEI_ZU) {
      setMeizuDarkIcon(window, false);
    }else{
      setMarshmallowDarkIcon(window, false);
    }
    setWindowStatusBarColor(window,colorId);
  }

  /**
   * 更改状态栏图标、文字颜色(正常应使用白色，本效果为黑让图标变黑色，或其他透明图类)
   *
   * @param window
   */
  public static void setDarkStatusBarIcons(Window window) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;//大于等于android 6.0 才有效
    }
    RomUtils.RomType romType = RomUtils.getRomType();
    if (romType == RomUtils.RomType.XIAO_MI) {
      setMiuiDarkIcon(window, true);
    } else if (romType == RomUtils.RomType.MEI_ZU) {
      setMeizuDarkIcon(window, true);
    } else {
      setMarshmallowDarkIcon(window, true);
    }
  }
  public static void setDarkStatusBarIconsAndColor(Window window,@ColorRes int colorId) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;//大于等于android 6.0 才有效
    }
    // Starts true so the standard branch, which returns nothing, still leads to the color being
    // set. Only a failed MIUI or Meizu reflection call, which returns false, skips the color.
    boolean success = true;
    RomUtils.RomType romType = RomUtils.getRomType();
    if (romType == RomUtils.RomType.XIAO_MI) {
      success = setMiuiDarkIcon(window, true);
    } else if (romType == RomUtils.RomType.MEI_ZU) {
      success = setMeizuDarkIcon(window, true);
    } else {
      setMarshmallowDarkIcon(window, true);
    }
    if(success) {
      setWindowStatusBarColor(window,colorId);
    }
  }

  /**
   * Reads the static bit value from the Meizu field on WindowManager.LayoutParams, sets or clears
   * that bit in the instance's meizuFlags, then writes the params back. Returns false for a null
   * window or when any reflective step throws, such as when these fields do not exist.
   */
  private static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {
    if (window != null) {
      try {
        WindowManager.LayoutParams lp = window.getAttributes();
        Field darkFlag = WindowManager.LayoutParams.class
                .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        Field meizuFlags = WindowManager.LayoutParams.class
                .getDeclaredField("meizuFlags");
        darkFlag.setAccessible(true);
        meizuFlags.setAccessible(true);
        // getInt(null) reads a static field. The instance field is read from the window's current
        // params so that other Meizu bits are kept.
        int bit = darkFlag.getInt(null);
        int value = meizuFlags.getInt(lp);
        if (darkIcon) {
          value |= bit;
        } else {
          value &= ~bit;
        }
        meizuFlags.setInt(lp, value);
        // Modified params only take effect once they are handed back to the window.
        window.setAttributes(lp);
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Looks up the MIUI extra-flag constant and calls the window's setExtraFlags(value, mask) by
   * reflection. Passing the flag as both value and mask sets it, and passing 0 with the flag as
   * mask clears it. Returns false if the window is null or any lookup or call throws.
   */
  private static boolean setMiuiDarkIcon(Window window, boolean darkIcon) {
    if (window != null) {
      Class<? extends Window> clazz = window.getClass();
      try {
        int darkModeFlag;
        Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
        darkModeFlag = field.getInt(layoutParams);
        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
        if (darkIcon) {
          extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
        } else {
          extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
        }
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }

      // The standard flag is applied as well. A failure here is only logged and does not change
      // the true result.
      try {
        setMarshmallowDarkIcon(window, darkIcon);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }
    return false;
  }

  /**
   * Toggles View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view and keeps the other visibility
   * bits. Each branch tests the bit first, so the XOR can only clear it: a vis holding the light
   * flag plus a layout flag keeps just the layout flag.
   */
  private static void setMarshmallowDarkIcon(Window window, boolean darkIcon) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }
    View decorView = window.getDecorView();
    int vis = decorView.getSystemUiVisibility();
    if (darkIcon) {
      if ((vis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) {
        vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//状态栏透明且黑色字体
      }
    } else {
      if ((vis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
        vis ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//清除黑色字体
      }
    }

    decorView.setSystemUiVisibility(vis);
  }

}
