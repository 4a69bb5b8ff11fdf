package com.ixrenia.notebook.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * MIUI 的“桌面快捷方式”权限（AppOps 10017）默认关闭，requestPinAppWidget 在它关闭时不起作用。
 * 其他系统没有这个权限，视为允许。
 */
public class BackgroundPermissionUtil {

    private static final int OP_MIUI_INSTALL_SHORTCUT = 10017;

    public static boolean isBackgroundAllowed(Context context) {
        if (RomUtils.getRomType() != RomUtils.RomType.XIAO_MI) {
            return true;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) check.invoke(ops, OP_MIUI_INSTALL_SHORTCUT, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    /** MIUI 打开本应用的权限编辑页，其他系统或失败时打开应用详情页 */
    public static void openAutoStartSettings(Activity activity) {
        if (RomUtils.getRomType() == RomUtils.RomType.XIAO_MI) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivity(intent);
                return;
            } catch (Exception ignored) {
            }
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (Exception e) {
            ToastHelper.showShortToast(activity, "请在系统设置中开启权限");
        }
    }
}
