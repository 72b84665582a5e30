/*
 * Describes where a color card sits in a fan-style card book: model gives the book's name, image,
 * row and column count, and list gives the cells, each with x, y, product text and ids. The two
 * parts share no code, so matching a cell against the model's row or column count is left to
 * whatever reads the bean. Ids here are ints, while AiPlanBean.PlanBean keeps the same-named ids
 * as strings.
 */
package com.example.aituzhuang.entity;

import java.util.List;

/** 色卡在扇形色卡本中的位置 */
public class CardBean {

    private ModelBean model;
    private List<ListBean> list;

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** 色卡本 */
    public static class ModelBean {

        private String typeName;
        private int y;  //所在行
        private int maxX;  //列数
        private String imageUrl;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getMaxX() {
            return maxX;
        }

        public void setMaxX(int maxX) {
            this.maxX = maxX;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /** 色卡本中的格子 */
    public static class ListBean {

        /**
         * x and y are plain ints with no bounds check; nothing here keeps x below maxX or y equal
         * to the model's y, so readers should check before indexing into a grid.
         */
        private int x;
        private int y;
        private String productName;
        private String rgb;
        private String thumbnail;
        /**
         * Both ids default to 0 on a new instance, so 0 can't be told apart from an unset id by
         * this class alone.
         */
        private int pureId;
        private int textureId;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getRgb() {
            return rgb;
        }

        public void setRgb(String rgb) {
            this.rgb = rgb;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getPureId() {
            return pureId;
        }

        public void setPureId(int pureId) {
            this.pureId = pureId;
        }

        public int getTextureId() {
            return textureId;
        }

        public void setTextureId(int textureId) {
            this.textureId = textureId;
        }
    }
}
