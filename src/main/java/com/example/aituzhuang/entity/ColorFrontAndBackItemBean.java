/*
 * Flat card entry for the foreground and background lists of the recolor page, mixing ids, a type
 * code, color text fields and two labels, buttonName and title. Compared with MainListBean, the
 * type code is named type instead of typeId, relateId and name are absent, and the two labels are
 * extra, so copying between the two goes field by field. BaseApplication holds the shared lists of
 * these items.
 */
package com.example.aituzhuang.entity;

/** 换色页的前景 / 背景色卡 */
public class ColorFrontAndBackItemBean {

    private int pureId;
    private int textureId;
    private int textureTypeId;
    /**
     * Int here, while AiPlanBean.PlanBean keeps the same code as the strings "0" and "1"; an item
     * built from a PlanBean needs its type parsed, so "1" becomes 1.
     */
    private int type;  //-1 自定义颜色 0 纯色 1 质感
    private String rgb;
    private String productName;
    private String thumbnail;
    private String bigImage;
    private String u;
    private String l;
    private String c;
    private String h;
    private String buttonName;
    private String title;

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

    public int getTextureTypeId() {
        return textureTypeId;
    }

    public void setTextureTypeId(int textureTypeId) {
        this.textureTypeId = textureTypeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
