/*
 * Turns each server call of the app into a form POST through one private helper. Each public
 * method names a path, the reply key that the callback later receives, and its form fields as
 * alternating name/value strings. post pairs them into an ordered map, adds the saved token and
 * passes everything to HttpClient. Callers tell replies apart only by that key, so each method's
 * key must stay distinct and equal to the string the fragments compare against, such as
 * keyOrderList, keySaveOrder or keyPlaceOrder.
 */
package com.example.aituzhuang.utils;

import android.content.Context;

import com.example.aituzhuang.base.BaseApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/** 服务器接口：每个方法 POST 表单到 kServer + 路径，结果以对应 key 回调 */
public class ApiRequest {

    //服务器地址，以 "/" 结尾；可用系统属性 aituzhuang.server 指定
    public static String kServer = System.getProperty("aituzhuang.server", "http://localhost:8089/");

    /**
     * Posts the form to kServer + path. keyValues are name/value pairs;
     * the saved token is added to every request.
     */
    private static void post(String path, String apiKey, HttpClient.MyCallback callback, String... keyValues) {
        // LinkedHashMap keeps fields in the order given; a repeated name keeps its first place but
        // takes the later value.
        Map<String, String> params = new LinkedHashMap<>();
        // Steps two strings at a time; a trailing name without a value is dropped, so three
        // strings give one field.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // Put last, so it replaces any "token" a caller passed in keyValues.
        params.put("token", BaseApplication.spUtils.getString("token"));
        // kServer is joined to path with no separator, which is why the base must end in "/"; the
        // key travels with the request so the callback can tell which call answered.
        HttpClient.post(kServer + path, params, apiKey, callback);
    }

    //获取令牌
    public static void getToken(Context context, String appId, String secret, HttpClient.MyCallback callback) {
        // appId and secret are sent as form fields together with whatever token is stored at that
        // moment.
        post("token", "keyToken", callback, "appId", appId, "secret", secret);
    }

    //最新版本号（纯文本）
    public static void getVersion(Context context, HttpClient.MyCallback callback) {
        // No fields besides the token.
        post("version", "keyGetVersion", callback);
    }

    //质感分类
    public static void getTextureType(Context context, HttpClient.MyCallback callback) {
        post("texture/type", "keyTextureType", callback);
    }

    //色系
    public static void getColorList(Context context, HttpClient.MyCallback callback) {
        post("color/list", "keyColorList", callback);
    }

    //搜索标签
    public static void getTags(Context context, String keyword, HttpClient.MyCallback callback) {
        // The keyword is sent unchanged; the reply key differs from the path name.
        post("tags", "keyTagsKeywords", callback, "keyword", keyword);
    }

    //登录
    public static void login(Context context, String phone, String pwd, HttpClient.MyCallback callback) {
        // The password is posted as given, in the form body.
        post("user/login", "keyLogin", callback, "phone", phone, "pwd", pwd);
    }

    //验证码 type: 0 注册 1 登录
    public static void getCode(Context context, String phone, String type, HttpClient.MyCallback callback) {
        // The reply key is keySendMessage, not a name taken from the path.
        post("user/code", "keySendMessage", callback, "phone", phone, "type", type);
    }

    //注册
    public static void register(Context context, String name, String phone, String pwd, HttpClient.MyCallback callback) {
        post("user/register", "keyRegister", callback, "name", name, "phone", phone, "pwd", pwd);
    }

    //换色房间
    public static void getRoomAll(Context context, HttpClient.MyCallback callback) {
        post("room/all", "keyRoomAll", callback);
    }

    //相近颜色
    public static void getCollectSimilar(Context context, String l, String c, String h, HttpClient.MyCallback callback) {
        // l, c and h go out as the strings the caller formatted.
        post("color/similar", "keyCollectSimilar", callback, "l", l, "c", c, "h", h);
    }

    //质感详情
    public static void getTextureDetail(Context context, String textureId, HttpClient.MyCallback callback) {
        post("texture/detail", "keyTextureDetail", callback, "id", textureId);
    }

    //纯色详情
    public static void getPureDetail(Context context, String pureId, HttpClient.MyCallback callback) {
        post("pure/detail", "keyPureDetail", callback, "id", pureId);
    }

    //发送邮件
    public static void sendEmail(Context context, String email, String imageUrl, HttpClient.MyCallback callback) {
        post("email/send", "keySendEmail", callback, "email", email, "imageUrl", imageUrl);
    }

    //质感色卡本
    public static void getTextureCard(Context context, String textureId, HttpClient.MyCallback callback) {
        post("texture/card", "keyTextureCard", callback, "id", textureId);
    }

    //纯色色卡本
    public static void getPureCard(Context context, String pureId, HttpClient.MyCallback callback) {
        post("pure/card", "keyPureCard", callback, "id", pureId);
    }

    //按一个 L,C,H 匹配灵感图片
    public static void getImageCloudMatchList(Context context, String page, String pageSize, String l, String c, String h, HttpClient.MyCallback callback) {
        // page and pageSize are strings, so the caller chooses how they are written.
        post("imagecloud/match", "keyImageCloudMatchList", callback, "page", page, "pageSize", pageSize, "l", l, "c", c, "h", h);
    }

    //灵感图库 u: "1,2" 暖 "3,4" 冷; colorId: "12,7"; emotion: "P,D,DA,A" 的子集
    public static void getImageCloudList(Context context, String keywords, String page, String pageSize, String u, String colorId, String emotion, HttpClient.MyCallback callback) {
        // Empty strings are sent as empty fields rather than left out.
        post("imagecloud/list", "keyImageCloudList", callback, "keywords", keywords, "page", page, "pageSize", pageSize,
                "u", u, "colorId", colorId, "emotion", emotion);
    }

    //按多个颜色匹配灵感图片 colorParams: "L,C,H-L,C,H"
    public static void getImageCloudMultiList(Context context, String page, String pageSize, String colorParams, HttpClient.MyCallback callback) {
        // Several colours travel in the single colorParams field.
        post("imagecloud/multi", "keyImageCloudMultiList", callback, "page", page, "pageSize", pageSize, "colorParams", colorParams);
    }

    //AI 配色方案 feel: 0-7; series: 色系代码
    public static void getAiMatch(Context context, String l, String c, String h, String feel, String series, HttpClient.MyCallback callback) {
        // feel and series are passed through without checks here.
        post("ai/match", "keyAiMatch", callback, "l", l, "c", c, "h", h, "feel", feel, "series", series);
    }

    //首页色卡列表 zgOrPt: zg 质感 pt 纯色; v 为 LRV 范围; sortType: 1 默认 2 L 3 C 4 H 6 LRV
    public static void getHomeList(Context context, String zgOrPt, String typeid, String productname,
                                   String lStart, String lEnd, String cStart, String cEnd, String hStart, String hEnd,
                                   String u, String vStart, String vEnd, String sortType, String colorId, String emotion,
                                   String yinYang, HttpClient.MyCallback callback) {
        // Every filter is always sent; a null argument is stored as a null value in the map and
        // handed to HttpClient as it is.
        post("home/list", "keyHomeList", callback, "zgOrPt", zgOrPt, "typeid", typeid, "productname", productname,
                "lStart", lStart, "lEnd", lEnd, "cStart", cStart, "cEnd", cEnd, "hStart", hStart, "hEnd", hEnd,
                "u", u, "vStart", vStart, "vEnd", vEnd, "sortType", sortType, "colorId", colorId, "emotion", emotion,
                "yinYang", yinYang);
    }

    //保存订单 colorList: MainListBean 的 JSON 数组
    public static void saveOrder(Context context, String memberId, String name, String phone, String address, String note,
                                 String colorList, HttpClient.MyCallback callback) {
        // colorList is already JSON text here; OrderFragment builds it with Gson.
        post("order/save", "keySaveOrder", callback, "memberId", memberId, "name", name, "phone", phone,
                "address", address, "note", note, "colorList", colorList);
    }

    //订单列表 status: "" 全部 "0" 未下单 "1" 已下单
    public static void getOrderList(Context context, String memberId, String status, HttpClient.MyCallback callback) {
        // OrderAllFragment passes its stored filter here and reads the reply under keyOrderList.
        post("order/list", "keyOrderList", callback, "memberId", memberId, "status", status);
    }

    //下单
    public static void placeOrder(Context context, String memberId, String orderId, HttpClient.MyCallback callback) {
        // OrderDetailFragment sends the orderId of the order it is showing.
        post("order/place", "keyPlaceOrder", callback, "memberId", memberId, "orderId", orderId);
    }
}
