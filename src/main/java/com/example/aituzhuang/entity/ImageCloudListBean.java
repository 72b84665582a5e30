/*
 * Response for the inspiration image library: BaseBean's status fields plus a list of images, each
 * with its own id, text fields, image and thumbnail addresses, a color id and a nested list of
 * MainListBean cards. The nested cards are the same type used by the home list, so the same card
 * fields and type codes apply. Both list fields stay null until set.
 */
package com.example.aituzhuang.entity;

import java.util.List;

/** 灵感图库 */
public class ImageCloudListBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** 灵感图片 */
    public static class ListBean {

        private int id;
        private String title;
        private String keywords;
        private String imageUrl;
        private String thumbnail;
        private String u;
        /**
         * An int that defaults to 0 when never set, so 0 can't be told apart from a missing id
         * here.
         */
        private int colorId;
        private String emotion;
        /**
         * A picture with no cards may hold null or an empty list; check both before iterating.
         */
        private List<MainListBean> colorList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getU() {
            return u;
        }

        public void setU(String u) {
            this.u = u;
        }

        public int getColorId() {
            return colorId;
        }

        public void setColorId(int colorId) {
            this.colorId = colorId;
        }

        public String getEmotion() {
            return emotion;
        }

        public void setEmotion(String emotion) {
            this.emotion = emotion;
        }

        public List<MainListBean> getColorList() {
            return colorList;
        }

        public void setColorList(List<MainListBean> colorList) {
            this.colorList = colorList;
        }
    }
}
