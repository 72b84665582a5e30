/*
 * Response shape for AI color plans: on top of BaseBean's errcode and errmsg it carries a list of
 * plans, each naming one product for the wall, furniture, carpet and decoration. Every product is
 * a PlanBean whose fields, ids included, are all strings, so code comparing them with the int ids
 * of MainListBean or ColorFrontAndBackItemBean has to parse them first. A plan slot that was never
 * set stays null.
 */
package com.example.aituzhuang.entity;

import java.util.List;

/** AI 配色方案 */
public class AiPlanBean extends BaseBean {

    /**
     * Null until set, so an absent plan list and an empty one are separate cases for callers.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** 一套方案 */
    public static class ListBean {

        /**
         * The four slots share no state; any of them may be null, so each must be checked on its
         * own before use.
         */
        private PlanBean wall;  //墙面
        private PlanBean furniture;  //家居
        private PlanBean carpet;  //地毯
        private PlanBean embellish;  //装饰

        public PlanBean getWall() {
            return wall;
        }

        public void setWall(PlanBean wall) {
            this.wall = wall;
        }

        public PlanBean getFurniture() {
            return furniture;
        }

        public void setFurniture(PlanBean furniture) {
            this.furniture = furniture;
        }

        public PlanBean getCarpet() {
            return carpet;
        }

        public void setCarpet(PlanBean carpet) {
            this.carpet = carpet;
        }

        public PlanBean getEmbellish() {
            return embellish;
        }

        public void setEmbellish(PlanBean embellish) {
            this.embellish = embellish;
        }
    }

    /** 方案中的一个产品 */
    public static class PlanBean {

        /**
         * Held as text, so a check has to compare against "0" or "1" as strings; the integer 0
         * never equals it.
         */
        private String type;  //0 纯色 1 质感
        /**
         * textureId and pureId are strings here, while CardBean, MainDetailBean and MainListBean
         * store the same-named ids as int; Integer.parseInt on an empty or non-numeric value
         * throws NumberFormatException.
         */
        private String textureId;
        private String pureId;
        private String textureTypeId;
        private String rgb;
        private String productName;
        private String thumbnail;
        private String bigImage;
        private String l;
        private String c;
        private String h;
        private String u;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTextureId() {
            return textureId;
        }

        public void setTextureId(String textureId) {
            this.textureId = textureId;
        }

        public String getPureId() {
            return pureId;
        }

        public void setPureId(String pureId) {
            this.pureId = pureId;
        }

        public String getTextureTypeId() {
            return textureTypeId;
        }

        public void setTextureTypeId(String textureTypeId) {
            this.textureTypeId = textureTypeId;
        }

        public String getRgb() {
            return rgb;
        }

        public void setRgb(String rgb) {
            this.rgb = rgb;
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

        public String getU() {
            return u;
        }

        public void setU(String u) {
            this.u = u;
        }
    }
}
