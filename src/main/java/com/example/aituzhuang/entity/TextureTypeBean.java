/*
 * Carries the texture categories as a list on top of BaseBean's fields. Each entry holds a
 * category id, its name and a selected flag.
 */
package com.example.aituzhuang.entity;

import java.util.List;

/** 质感分类 */
public class TextureTypeBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** 质感分类项 */
    public static class ListBean {

        private String textureTypeId;
        private String name;
        /**
         * False after the no-arg constructor; only the three-argument constructor or setSelected
         * change it.
         */
        private boolean selected;

        /**
         * Leaves both strings null and selected false, so each field has to be set afterwards.
         */
        public ListBean() {
        }

        public ListBean(String textureTypeId, String name, boolean selected) {
            this.textureTypeId = textureTypeId;
            this.name = name;
            this.selected = selected;
        }

        public String getTextureTypeId() {
            return textureTypeId;
        }

        public void setTextureTypeId(String textureTypeId) {
            this.textureTypeId = textureTypeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
