/*
 * Result of a similar-color lookup: a wrapper with one list of match entries, each holding ids, a
 * type code, product text, two image addresses, a color string and the u, l, c and h text fields.
 * It does not extend BaseBean, so it brings no errcode of its own. Its entries mirror MainListBean
 * closely, but the type code is named type instead of typeId and there is no name or relateId.
 */
package com.example.aituzhuang.entity;

import java.util.List;

/** 相近颜色 */
public class MatchBean {

    /**
     * Null until set; an empty result and an absent list need separate checks.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** 相近颜色项 */
    public static class ListBean {

        /**
         * Ids are ints and read 0 when never set.
         */
        private int textureId;
        private int textureTypeId;
        private int pureId;
        /**
         * Same 0/1 split as MainListBean.typeId under a different name; turning an entry into a
         * MainListBean means setting typeId from type by hand.
         */
        private int type;  //纯色=0 材质=1
        private String productName;
        private String thumbnail;
        private String bigImage;
        private String rgb;
        private String u;
        private String l;
        private String c;
        private String h;

        public int getTextureId() {
            return textureId;
        }

        public void setTextureId(int textureId) {
            this.textureId = textureId;
        }

        public int getTextureTypeId() {
            return textureTypeId;
        }

        public void setTextureTypeId(int textureTypeId) {
            this.textureTypeId = textureTypeId;
        }

        public int getPureId() {
            return pureId;
        }

        public void setPureId(int pureId) {
            this.pureId = pureId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getBigImage() {
            return bigImage;
        }

        public void setBigImage(String bigImage) {
            this.bigImage = bigImage;
        }

        public String getRgb() {
            return rgb;
        }

        public void setRgb(String rgb) {
            this.rgb = rgb;
        }

        public String getU() {
            return u;
        }

        public void setU(String u) {
            this.u = u;
        }

        public String getL() {
            return l;
        }

        public void setL(String l) {
            this.l = l;
        }

        public String getC() {
            return c;
        }

        public void setC(String c) {
            this.c = c;
        }

        public String getH() {
            return h;
        }

        public void setH(String h) {
            this.h = h;
        }
    }
}
