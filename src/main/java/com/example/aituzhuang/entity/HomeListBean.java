/*
 * Home page card list response: BaseBean's errcode and errmsg plus a list of MainListBean cards.
 */
package com.example.aituzhuang.entity;

import java.util.List;

/** 首页色卡列表 */
public class HomeListBean extends BaseBean {

    private List<MainListBean> list;

    public List<MainListBean> getList() {
        return list;
    }

    public void setList(List<MainListBean> list) {
        this.list = list;
    }
}
