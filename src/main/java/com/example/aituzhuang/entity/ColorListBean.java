/*
 * Color family list whose items are Parcelable so they can travel between screens in a Bundle.
 * Each item's Parcel constructor and writeToParcel must stay in step: fields go out and come back
 * in the same order, colorId, name, rgb, then selected as a byte. The outer ColorListBean does not
 * implement Parcelable, so only the items, not the wrapper, can be passed that way.
 */
package com.example.aituzhuang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** 色系 */
public class ColorListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** 色系项，在页面间通过 Bundle 传递 */
    public static class ListBean implements Parcelable {

        private int colorId;
        private String name;
        private String rgb;  //"r,g,b"
        private boolean selected;

        public ListBean() {
        }

        /**
         * Reads in write order; adding a field means adding it at the same position in both
         * methods, or every later field reads the wrong data.
         */
        protected ListBean(Parcel in) {
            colorId = in.readInt();
            name = in.readString();
            rgb = in.readString();
            selected = in.readByte() != 0;
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(colorId);
            dest.writeString(name);
            dest.writeString(rgb);
            // The flag is stored as a byte: true becomes 1 and reads back as true because 1 != 0.
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        public int getColorId() {
            return colorId;
        }

        public void setColorId(int colorId) {
            this.colorId = colorId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRgb() {
            return rgb;
        }

        public void setRgb(String rgb) {
            this.rgb = rgb;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
