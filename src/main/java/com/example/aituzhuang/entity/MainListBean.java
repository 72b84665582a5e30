/*
 * Color card record used as the item type of HomeListBean, ImageCloudListBean pictures and
 * OrderListBean orders. It is a plain holder with a getter and setter per field and no checks, so
 * nothing ties typeId to which of pureId or textureId is filled in. ColorFrontAndBackItemBean,
 * MatchBean.ListBean and MainDetailBean.SimilarBean carry most of the same fields under slightly
 * different names, which matters when copying one into another.
 */
package com.example.aituzhuang.entity;

/** 色卡（纯色 / 质感） */
public class MainListBean {

    private int textureId;
    private int pureId;
    private int textureTypeId;
    /**
     * A fresh instance holds 0 until set, which reads the same as the pure-color code, so an unset
     * card can't be told apart from a pure one.
     */
    private int typeId;  //-1 自定义颜色 0 纯色 1 质感
    private int relateId;
    private String name;
    private String productName;
    /**
     * Reading it means splitting on ","; for example "255,128,0" gives 255, 128 and 0, and a
     * missing or non-numeric part has to be handled by the reader.
     */
    private String rgb;  //"r,g,b"
    private String thumbnail;
    private String bigImage;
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

    public int getPureId() {
        return pureId;
    }

    public void setPureId(int pureId) {
        this.pureId = pureId;
    }

    public int getTextureTypeId() {
        return textureTypeId;
    }

    public void setTextureTypeId(int textureTypeId) {
        this.textureTypeId = textureTypeId;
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
