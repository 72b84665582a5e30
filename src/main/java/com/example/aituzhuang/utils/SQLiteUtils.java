package com.example.aituzhuang.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.MainListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地色卡数据库
 * One table of MainListBean rows with a listType column: "1" saved colour cards, "2" colours kept
 * for comparison on the match page. A card is identified by textureId, pureId and rgb.
 */
public class SQLiteUtils {

    private static final String DB_NAME = "aituzhuang.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "contacts";

    private static SQLiteUtils instance;
    private final Context context;
    private final DBHelper helper;

    private SQLiteUtils(Context context) {
        this.context = context;
        helper = new DBHelper(context);
    }

    // A new application context (a new process, or a new test) gets a new helper.
    public static synchronized SQLiteUtils getInstance() {
        if (instance == null || instance.context != BaseApplication.context) {
            instance = new SQLiteUtils(BaseApplication.context);
        }
        return instance;
    }

    //添加一条
    public void insertContacts(MainListBean bean, String listType) {
        ContentValues values = new ContentValues();
        values.put("listType", listType);
        values.put("textureId", bean.getTextureId());
        values.put("pureId", bean.getPureId());
        values.put("textureTypeId", bean.getTextureTypeId());
        values.put("typeId", bean.getTypeId());
        values.put("relateId", bean.getRelateId());
        values.put("name", bean.getName());
        values.put("productName", bean.getProductName());
        values.put("rgb", bean.getRgb() == null ? "" : bean.getRgb());
        values.put("thumbnail", bean.getThumbnail());
        values.put("bigImage", bean.getBigImage());
        values.put("u", bean.getU());
        values.put("l", bean.getL());
        values.put("c", bean.getC());
        values.put("h", bean.getH());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    //查询某个列表的全部，按加入顺序
    public List<MainListBean> selectAllContacts(String listType) {
        List<MainListBean> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "listType = ?",
                new String[]{listType}, null, null, "_id ASC")) {
            while (cursor.moveToNext()) {
                MainListBean bean = new MainListBean();
                bean.setTextureId(cursor.getInt(cursor.getColumnIndexOrThrow("textureId")));
                bean.setPureId(cursor.getInt(cursor.getColumnIndexOrThrow("pureId")));
                bean.setTextureTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("textureTypeId")));
                bean.setTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("typeId")));
                bean.setRelateId(cursor.getInt(cursor.getColumnIndexOrThrow("relateId")));
                bean.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                bean.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("productName")));
                bean.setRgb(cursor.getString(cursor.getColumnIndexOrThrow("rgb")));
                bean.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("thumbnail")));
                bean.setBigImage(cursor.getString(cursor.getColumnIndexOrThrow("bigImage")));
                bean.setU(cursor.getString(cursor.getColumnIndexOrThrow("u")));
                bean.setL(cursor.getString(cursor.getColumnIndexOrThrow("l")));
                bean.setC(cursor.getString(cursor.getColumnIndexOrThrow("c")));
                bean.setH(cursor.getString(cursor.getColumnIndexOrThrow("h")));
                list.add(bean);
            }
        }
        return list;
    }

    /** Deletes the saved card (list "1") with the bean's textureId, pureId and rgb. */
    public void deleteContacts(MainListBean bean) {
        helper.getWritableDatabase().delete(TABLE, "listType = ? AND textureId = ? AND pureId = ? AND rgb = ?",
                new String[]{"1", String.valueOf(bean.getTextureId()), String.valueOf(bean.getPureId()),
                        bean.getRgb() == null ? "" : bean.getRgb()});
    }

    //清空某个列表
    public void deleteAllContact(String listType) {
        helper.getWritableDatabase().delete(TABLE, "listType = ?", new String[]{listType});
    }

    //同一张色卡：textureId、pureId、rgb 相同
    static boolean sameCard(MainListBean a, MainListBean b) {
        String rgbA = a.getRgb() == null ? "" : a.getRgb();
        String rgbB = b.getRgb() == null ? "" : b.getRgb();
        return a.getTextureId() == b.getTextureId() && a.getPureId() == b.getPureId() && rgbA.equals(rgbB);
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, listType TEXT,"
                    + " textureId INTEGER, pureId INTEGER, textureTypeId INTEGER, typeId INTEGER, relateId INTEGER,"
                    + " name TEXT, productName TEXT, rgb TEXT, thumbnail TEXT, bigImage TEXT,"
                    + " u TEXT, l TEXT, c TEXT, h TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
