package com.example.aituzhuang.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** 线性布局管理器 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
