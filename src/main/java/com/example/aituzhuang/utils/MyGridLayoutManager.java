package com.example.aituzhuang.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** 网格布局管理器 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        // Callers pass a list size or a server value, which can be 0; a grid needs at least one span.
        super(context, Math.max(1, spanCount));
    }
}
