/*
 * Reads the app's own version name from PackageManager, returning "" when the lookup fails or no
 * name is set.
 */
package com.example.aituzhuang.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** 版本号 */
public class APKVersionCodeUtils {

    //版本名，如 "1.2.3"
    public static String getVerName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
