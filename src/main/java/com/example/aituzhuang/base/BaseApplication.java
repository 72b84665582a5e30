/*
 * Application subclass that holds process-wide static state: the app context and preferences
 * helper, server page addresses built in onCreate, shared color lists, share-link parameters and
 * values carried over from the AI plan screen. Every field is public and static, so any screen can
 * read or overwrite it, and values last only while the process lives. Anything read before
 * onCreate runs sees null for the context, spUtils and the address fields.
 */
package com.example.aituzhuang.base;

import android.app.Application;
import android.content.Context;

import com.example.aituzhuang.entity.AiPlanBean;
import com.example.aituzhuang.entity.ColorFrontAndBackItemBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/** 应用 */
public class BaseApplication extends Application {

    public static Context context;
    public static SPUtils spUtils;

    //协议、隐私政策、分享地址 (set in onCreate from ApiRequest.kServer)
    public static String serviceAgreementUrl;
    public static String privacyPolicyUrl;
    public static String shareUrl;
    public static String shareWorkWXUrl;

    //照片的背景色、前景色 (filled by ColoringActivity; backList/foreList point at the same lists)
    public static List<ColorFrontAndBackItemBean> backgroundList = new ArrayList<>();
    public static List<ColorFrontAndBackItemBean> foregroundList = new ArrayList<>();
    /**
     * backList is given the same list object, so adding to either name changes both; if
     * backgroundList is later reassigned, backList still points at the old list.
     */
    public static List<ColorFrontAndBackItemBean> backList = backgroundList;
    public static List<ColorFrontAndBackItemBean> foreList = foregroundList;

    //分享链接参数
    public static String shareType = "";
    public static String shareMainListBeanStr = "";
    public static String shareRangeAllStr = "";
    public static String shareId = "";
    public static String shareRoomId = "";
    public static String sharePoint = "";
    public static String shareTypeId = "";
    public static String shareCurrentImgPosition = "";
    public static String shareImageCloudBeanStr = "";
    public static String musedata = "";

    // The saved instrument is looked for once per start.
    public static boolean autoCollectDevice = true;
    public static boolean openPages = false;

    //AI方案
    public static AiPlanBean.ListBean listBeanFromAi;
    public static String typeIdFromAi = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        spUtils = SPUtils.getInstance();
        // Plain concatenation adds no separator, so each address depends on how kServer ends; with
        // kServer ending in a slash the result is kServer followed directly by "agreement".
        serviceAgreementUrl = ApiRequest.kServer + "agreement";
        privacyPolicyUrl = ApiRequest.kServer + "privacy";
        shareUrl = ApiRequest.kServer + "share?from=app";
        shareWorkWXUrl = ApiRequest.kServer + "skin";
    }
}
