package com.example.aituzhuang.entity;

import java.util.List;

/** 搜索标签 */
public class TagsBean {

    private String errcode;
    private List<String> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
