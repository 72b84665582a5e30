/*
 * Detail response for one color card, split into four parts: the card itself, its inspiration
 * pictures, similar cards and a room type string. Unlike the list responses it does not extend
 * BaseBean, so it carries no errcode or errmsg of its own. The parts are independent holders;
 * nothing ties a picture or a similar card back to the model, so pairing them is left to the
 * reader.
 */
package com.example.aituzhuang.entity;

import java.util.List;

/** 色卡详情 */
public class MainDetailBean {

    /**
     * model, picture and similar are all null until set, and a card with no pictures or similar
     * cards may also arrive as empty lists, so check for both.
     */
    private ModelBean model;
    private List<PictureBean> picture;
    private List<SimilarBean> similar;
    private String roomType;

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public List<PictureBean> getPicture() {
        return picture;
    }

    public void setPicture(List<PictureBean> picture) {
        this.picture = picture;
    }

    public List<SimilarBean> getSimilar() {
        return similar;
    }

    public void setSimilar(List<SimilarBean> similar) {
        this.similar = similar;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    /** 色卡信息 */
    public static class ModelBean {

        private String name;
        private String productName;
        /**
         * Splitting on "," gives five pieces in order, so index 3 holds U and index 4 holds LRV; a
         * value with fewer parts makes index access run past the end of the array.
         */
        private String colorCode;  //"L,C,H,U,LRV"
        private String rgb;
        private String bigImage;
        private String thumbnail;
        /**
         * Unlike AiPlanBean.PlanBean these ids are ints, and they read 0 when never set.
         */
        private int textureId;
        private int pureId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getColorCode() {
            return colorCode;
        }

        public void setColorCode(String colorCode) {
            this.colorCode = colorCode;
        }

        public String getRgb() {
            return rgb;
        }

        public void setRgb(String rgb) {
            this.rgb = rgb;
        }

        public String getBigImage() {
            return bigImage;
        }

        public void setBigImage(String bigImage) {
            this.bigImage = bigImage;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getTextureId() {
            return textureId;
        }

        public void setTextureId(int textureId) {
            this.textureId = textureId;
        }

        public int getPureId() {
            return pureId;
        }

        public void setPureId(int pureId) {
            this.pureId = pureId;
        }
    }

    /** 灵感图片 */
    public static class PictureBean {

        /**
         * Only 0 and 1 are given a meaning, so code reading this has to deal with any other value
         * on its own.
         */
        private int typeId;  //0 上图 1 下图
        private String imageUrl;

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /** 相近色卡 */
    public static class SimilarBean {

        /**
         * SimilarBean matches MainListBean in its ids, typeId, relateId, name, rgb, productName,
         * thumbnail, bigImage and u, but has no l, c or h, so a MainListBean built from it leaves
         * those three null.
         */
        private int textureId;
        private int textureTypeId;
        private int pureId;
        /**
         * Same code as MainListBean.typeId but without the -1 case noted there; MatchBean.ListBean
         * names the same field type instead.
         */
        private int typeId;  //纯色=0 材质=1
        private int relateId;
        private String name;
        private String thumbnail;
        private String rgb;
        private String productName;
        private String bigImage;
        private String u;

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

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public int getRelateId() {
            return relateId;
        }

        public void setRelateId(int relateId) {
            this.relateId = relateId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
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

        public String getBigImage() {
            return bigImage;
        }

        public void setBigImage(String bigImage) {
            this.bigImage = bigImage;
        }

        public String getU() {
            return u;
        }

        public void setU(String u) {
            this.u = u;
        }
    }
}
