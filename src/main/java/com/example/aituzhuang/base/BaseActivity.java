/*
 * Base screen type adding one offline check: networkAvailable returns nothing and only shows
 * DialogUtils' custom toast when Utils reports no network.
 */
package com.example.aituzhuang.base;

import androidx.fragment.app.FragmentActivity;

import com.example.aituzhuang.utils.DialogUtils;
import com.example.aituzhuang.utils.Utils;

/** 基础Activity */
public class BaseActivity extends FragmentActivity {

    //网络检查，无网络时提示
    public void networkAvailable() {
        if (!Utils.isNetworkAvailable(this)) {
            DialogUtils.showCustomToast(this);
        }
    }
}
