/*
 * Common response header extended by AiPlanBean, HomeListBean, ImageCloudListBean and
 * OrderListBean; errcode is text and null until set, so compare it with "0" as a string.
 */
package com.example.aituzhuang.entity;

/** 接口基础返回：errcode 为 "0" 表示成功 */
public class BaseBean {

    private String errcode;
    private String errmsg;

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
}
