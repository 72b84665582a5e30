/*
 * Entry screen that routes into MainActivity: each menu button starts it with a "pageFlag" extra
 * from "0" to "7", or none for home, and then finishes itself. When the launching intent carries a
 * link, the layout is never shown. Instead the link's query parameters are copied into static
 * share fields on BaseApplication, and its pageFlag parameter is forwarded the same way. The
 * fields are written before startActivity, so they are in place when the next screen starts.
 */
package com.example.aituzhuang.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.utils.KLog;

/**
 * 引导页
 */
public class GuideActivity extends Activity {
    private Button btn_home;
    private Button btn_photo;
    private Button btn_analysis;
    private Button btn_change_color;
    private Button btn_color_finder;
    private Button btn_inspiration;
    private Button btn_scan;
    private Button btn_ai;
    private Button btn_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A followed share link goes straight on to the page it names.
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Returning before setContentView means no buttons are created on this path.
            openShareLink(uri);
            return;
        }
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView() {
        btn_home = findViewById(R.id.activity_guide_home);
        btn_photo = findViewById(R.id.activity_guide_photo);
        btn_analysis = findViewById(R.id.activity_guide_analysis);
        btn_change_color = findViewById(R.id.activity_guide_change_color);
        btn_color_finder = findViewById(R.id.activity_guide_color_finder);
        btn_inspiration = findViewById(R.id.activity_guide_inspiration);
        btn_scan = findViewById(R.id.activity_guide_scan);
        btn_ai = findViewById(R.id.activity_guide_ai);
        btn_contact = findViewById(R.id.activity_guide_contact);

        ClickListener clickListener = new ClickListener();
        btn_home.setOnClickListener(clickListener);
        btn_photo.setOnClickListener(clickListener);
        btn_analysis.setOnClickListener(clickListener);
        btn_change_color.setOnClickListener(clickListener);
        btn_color_finder.setOnClickListener(clickListener);
        btn_inspiration.setOnClickListener(clickListener);
        btn_scan.setOnClickListener(clickListener);
        btn_ai.setOnClickListener(clickListener);
        btn_contact.setOnClickListener(clickListener);
    }

    /**
     * Each entry names the page flag MainActivity.openPages handles; the home entry has none.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //首页
                case R.id.activity_guide_home:
                    // An empty flag adds no extra, so the intent carries no pageFlag at all.
                    openMainActivity("");
                    break;
                //拍照
                case R.id.activity_guide_photo:
                    openMainActivity("0");
                    break;
                //照片分析
                case R.id.activity_guide_analysis:
                    openMainActivity("1");
                    break;
                //一键改色
                case R.id.activity_guide_change_color:
                    openMainActivity("2");
                    break;
                //取色仪
                case R.id.activity_guide_color_finder:
                    openMainActivity("3");
                    break;
                //灵感库
                case R.id.activity_guide_inspiration:
                    openMainActivity("4");
                    break;
                //扫一扫
                case R.id.activity_guide_scan:
                    openMainActivity("5");
                    break;
                //AI识别
                case R.id.activity_guide_ai:
                    openMainActivity("6");
                    break;
                //联系我们
                case R.id.activity_guide_contact:
                    openMainActivity("7");
                    break;
            }
        }
    }

    /**
     * Fills the share fields that MainActivity.openPages reads from the link's query. Every field
     * is set, "" when the link lacks it, so nothing is left over from an earlier link. The change
     * colour link carries its cards as colorCardList, the others as mainListBeanStr; both go to
     * shareMainListBeanStr.
     */
    private void openShareLink(Uri uri) {
        KLog.e("share", uri.toString());
        BaseApplication.shareType = getParam(uri, "type");
        String colorCardList = getParam(uri, "colorCardList");
        // colorCardList takes precedence: when both parameters are present, mainListBeanStr is
        // ignored.
        BaseApplication.shareMainListBeanStr = !TextUtils.isEmpty(colorCardList) ? colorCardList : getParam(uri, "mainListBeanStr");
        BaseApplication.shareRoomId = getParam(uri, "roomId");
        BaseApplication.sharePoint = getParam(uri, "point");
        BaseApplication.shareTypeId = getParam(uri, "typeId");
        BaseApplication.shareCurrentImgPosition = getParam(uri, "currentImgPosition");
        BaseApplication.shareRangeAllStr = getParam(uri, "rangeAll");
        BaseApplication.shareId = getParam(uri, "id");
        BaseApplication.shareImageCloudBeanStr = getParam(uri, "imageCloudBeanStr");
        BaseApplication.musedata = getParam(uri, "musedata");
        // A link without pageFlag acts like the home button and adds no extra.
        openMainActivity(getParam(uri, "pageFlag"));
    }

    private String getParam(Uri uri, String name) {
        // getQueryParameter returns the decoded value, or null when the parameter is absent; null
        // becomes "" so no share field is ever null.
        String value = uri.getQueryParameter(name);
        return value == null ? "" : value;
    }

    private void openMainActivity(String pageFlag) {
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        if (!TextUtils.isEmpty(pageFlag)) {
            intent.putExtra("pageFlag", pageFlag);
        }
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
