/*
 * Top card on the color matching page: an original color code, a new one and a flag for whether
 * the new code is shown; the flag is set on its own, so setting newColorCode does not switch it
 * on.
 */
package com.example.aituzhuang.entity;

/** 配色页顶部色卡 */
public class MatchTopBean {

    private String colorCode;
    private String newColorCode;
    private boolean showNewCode;

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getNewColorCode() {
        return newColorCode;
    }

    public void setNewColorCode(String newColorCode) {
        this.newColorCode = newColorCode;
    }

    public boolean isShowNewCode() {
        return showNewCode;
    }

    public void setShowNewCode(boolean showNewCode) {
        this.showNewCode = showNewCode;
    }
}
