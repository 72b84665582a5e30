package com.example.aituzhuang.entity;

import java.util.List;

/** 首页色卡列表 */
public class HomeListBean {

    private String errcode;
    private String errmsg;
    private List<MainListBean> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<MainListBean> getList() {
        return list;
    }

    public void setList(List<MainListBean> list) {
        this.list = list;
    }
}
