/*
 * Read-only preview of a colour report: onCreate fills the title, date, contact, phone and
 * description texts and four pictures straight from the launching intent's extras, with no other
 * state or callbacks.
 */
package com.example.aituzhuang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseActivity;
import com.example.aituzhuang.utils.Utils;

/**
 * 配色报告预览
 */
public class ReportActivity extends BaseActivity {

    /**
     * Everything comes from ReportEditActivity's extras: the typed texts, the picked pictures as
     * file paths (the header may be missing) and the room picture's URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Intent intent = getIntent();
        TextView tv_title = findViewById(R.id.act_report_title);
        TextView tv_date = findViewById(R.id.act_report_date);
        TextView tv_people = findViewById(R.id.act_report_people);
        TextView tv_phone = findViewById(R.id.act_report_phone);
        TextView tv_description = findViewById(R.id.act_report_description);
        ImageView iv_image = findViewById(R.id.act_report_image);
        ImageView iv_img1 = findViewById(R.id.act_report_img1);
        ImageView iv_img2 = findViewById(R.id.act_report_img2);
        ImageView iv_header = findViewById(R.id.act_report_header);

        tv_title.setText(intent.getStringExtra("title"));
        tv_date.setText(intent.getStringExtra("date"));
        // Only the contact and phone lines get a label prefix; the other texts show their extra as
        // it is.
        tv_people.setText("联系人：" + intent.getStringExtra("people"));
        tv_phone.setText("电话：" + intent.getStringExtra("phone"));
        tv_description.setText(intent.getStringExtra("productDes"));
        // Utils.setImage is given a URL here and local file paths for the next three pictures, so
        // it must accept both kinds of source.
        Utils.setImage(this, intent.getStringExtra("imageUrl"), iv_image);
        Utils.setImage(this, intent.getStringExtra("img1Path"), iv_img1);
        Utils.setImage(this, intent.getStringExtra("img2Path"), iv_img2);
        Utils.setImage(this, intent.getStringExtra("header"), iv_header);
    }
}
