package com.example.aituzhuang.utils;

import android.content.Context;

/**
 * 统计
 * There is no analytics service here: every event and page is written to the log.
 */
public class StatServiceUtils {

    private static final String TAG = "StatService";

    public static final String DJYT = "DJYT";   //点击以图找色
    public static final String SKPX = "SKPX";   //色卡筛选
    public static final String DJHS = "DJHS";   //点击换色
    public static final String BCTP = "BCTP";   //保存图片
    public static final String DJLG = "DJLG";   //点击浏览详情

    public static void onEvent(Context context, String eventId) {
        KLog.i(TAG, "event " + eventId);
    }

    public static void onResume(Context context) {
        KLog.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        KLog.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(Context context, String pageName) {
        KLog.i(TAG, "pageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        KLog.i(TAG, "pageEnd " + pageName);
    }
}
