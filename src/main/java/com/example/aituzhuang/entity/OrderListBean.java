/*
 * Order list response: BaseBean's status fields plus orders, each with ids, a status, contact
 * name, phone, address, a note, a creation time and the MainListBean cards in that order. Every
 * scalar field, ids and time included, is text, so ordering by createTime or comparing ids
 * compares strings, not numbers or dates.
 */
package com.example.aituzhuang.entity;

import java.util.List;

/** 订单列表 */
public class OrderListBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** 订单 */
    public static class ListBean {

        private String orderId;
        private String memberId;
        /**
         * Text, not int, so checks compare with "0" and "1"; an order built without a status holds
         * null and matches neither.
         */
        private String status;  //0 未下单 1 已下单
        private String name;
        private String phone;
        private String address;
        private String note;
        private String createTime;
        /**
         * Reuses the home-list card type, so the same card fields and typeId codes apply to the
         * ordered colors.
         */
        private List<MainListBean> colorList;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public List<MainListBean> getColorList() {
            return colorList;
        }

        public void setColorList(List<MainListBean> colorList) {
            this.colorList = colorList;
        }
    }
}
