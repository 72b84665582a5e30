/*
 * Collects search filters for colour cards: a name, L, C, H and V ranges, a warm or cool choice
 * and a pt or zg type. Confirming returns them as trimmed text extras with RESULT_OK, together
 * with a filterList flag telling whether any filter was entered. Nothing is parsed or validated
 * here. Back finishes without a result, so the caller sees a cancellation.
 */
package com.example.aituzhuang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.aituzhuang.R;

/**
 * 找色
 */
public class FindColorActivity extends Activity {
    /**
     * Checked sends "zg" as zgOrPt; unchecked sends "pt".
     */
    private RadioButton rb_zg;
    private EditText et_name;
    private EditText et_l_start, et_l_end;
    private EditText et_c_start, et_c_end;
    private EditText et_h_start, et_h_end;
    private EditText et_v_start, et_v_end;
    /**
     * Warm is tested before cool in returnData; with neither checked u stays "" and adds nothing
     * to filterList.
     */
    private RadioButton rb_u_warm, rb_u_cool;
    private TextView tv_back, tv_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_color);
        initView();
    }

    private void initView() {
        rb_zg = findViewById(R.id.activity_find_color_zg);
        et_name = findViewById(R.id.activity_find_color_name);
        et_l_start = findViewById(R.id.activity_find_color_l_start);
        et_l_end = findViewById(R.id.activity_find_color_l_end);
        et_c_start = findViewById(R.id.activity_find_color_c_start);
        et_c_end = findViewById(R.id.activity_find_color_c_end);
        et_h_start = findViewById(R.id.activity_find_color_h_start);
        et_h_end = findViewById(R.id.activity_find_color_h_end);
        et_v_start = findViewById(R.id.activity_find_color_v_start);
        et_v_end = findViewById(R.id.activity_find_color_v_end);
        rb_u_warm = findViewById(R.id.activity_find_color_u_warm);
        rb_u_cool = findViewById(R.id.activity_find_color_u_cool);
        tv_back = findViewById(R.id.activity_find_color_back);
        tv_ok = findViewById(R.id.activity_find_color_ok);

        ClickListener clickListener = new ClickListener();
        tv_back.setOnClickListener(clickListener);
        tv_ok.setOnClickListener(clickListener);
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //返回
                case R.id.activity_find_color_back:
                    finish();
                    break;
                //确定
                case R.id.activity_find_color_ok:
                    returnData();
                    break;
            }
        }
    }

    /**
     * Returns every field as text, "" when left empty. u is "1,2" for warm and "3,4" for cool.
     * filterList is true when any field is filled; the pt/zg choice alone is not a filter.
     */
    private void returnData() {
        String productname = et_name.getText().toString().trim();
        String lStart = et_l_start.getText().toString().trim();
        String lEnd = et_l_end.getText().toString().trim();
        String cStart = et_c_start.getText().toString().trim();
        String cEnd = et_c_end.getText().toString().trim();
        String hStart = et_h_start.getText().toString().trim();
        String hEnd = et_h_end.getText().toString().trim();
        String vStart = et_v_start.getText().toString().trim();
        String vEnd = et_v_end.getText().toString().trim();
        String u = "";
        if (rb_u_warm.isChecked()) {
            u = "1,2";
        } else if (rb_u_cool.isChecked()) {
            u = "3,4";
        }
        // Concatenating all the fields is non-empty exactly when at least one is filled: only
        // lStart "40" gives "40", so true; all blank gives "", so false.
        boolean filterList = !TextUtils.isEmpty(productname + lStart + lEnd + cStart + cEnd + hStart + hEnd + vStart + vEnd + u);

        Intent intent = new Intent();
        // Sent whatever filterList is.
        intent.putExtra("zgOrPt", rb_zg.isChecked() ? "zg" : "pt");
        intent.putExtra("productname", productname);
        intent.putExtra("lStart", lStart);
        intent.putExtra("lEnd", lEnd);
        intent.putExtra("cStart", cStart);
        intent.putExtra("cEnd", cEnd);
        intent.putExtra("hStart", hStart);
        intent.putExtra("hEnd", hEnd);
        intent.putExtra("vStart", vStart);
        intent.putExtra("vEnd", vEnd);
        intent.putExtra("u", u);
        intent.putExtra("filterList", filterList);
        // Start and end are not compared, and one bound may be sent while its partner is "".
        setResult(RESULT_OK, intent);
        finish();
    }
}
