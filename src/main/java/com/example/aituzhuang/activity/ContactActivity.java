/*
 * Shows a fixed contact screen from its layout; the only code wires the back control to close it.
 */
package com.example.aituzhuang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseActivity;

/**
 * 联系我们
 */
public class ContactActivity extends BaseActivity {

    private LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        ll_back = findViewById(R.id.act_contact_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
