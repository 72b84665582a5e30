/*
 * Wraps a list of search tag strings in BaseBean's fields; the list is null until set.
 */
package com.example.aituzhuang.entity;

import java.util.List;

/** 搜索标签 */
public class TagsBean extends BaseBean {

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
