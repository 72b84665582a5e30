/*
 * Shows a short toast through the application context, so callers need no Context or Activity of
 * their own.
 */
package com.example.aituzhuang.utils;

import android.widget.Toast;

import com.example.aituzhuang.base.BaseApplication;

/** 吐司工具 */
public class ToastUtils {

    public static void showShort(CharSequence text) {
        Toast.makeText(BaseApplication.context, text, Toast.LENGTH_SHORT).show();
    }
}
