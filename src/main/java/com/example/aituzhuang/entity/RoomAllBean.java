/*
 * Holds the rooms offered for recolouring as plain get/set data: a RoomAllBean carries a list of
 * rooms, and each room carries its id, type, name, image and a list of the areas in it that can
 * take a new colour. No method does more than read or write its field, so nothing here checks
 * values, and a list that is never set stays null.
 */
package com.example.aituzhuang.entity;

import java.util.List;

/** 换色房间 */
public class RoomAllBean {

    /**
     * Null until setRoomList is called; the getter returns the same list object it was given, not
     * a copy.
     */
    private List<RoomListBean> roomList;

    public List<RoomListBean> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<RoomListBean> roomList) {
        this.roomList = roomList;
    }

    /** 房间 */
    public static class RoomListBean {

        private int roomId;
        private String typeId;  //42 餐厅 43 客厅 44 卧室
        private String name;
        private String image;
        /**
         * One entry for each recolourable area of this room; null until set.
         */
        private List<ButtonListBean> buttonList;

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public List<ButtonListBean> getButtonList() {
            return buttonList;
        }

        public void setButtonList(List<ButtonListBean> buttonList) {
            this.buttonList = buttonList;
        }

        /** 房间里可换色的区域 */
        public static class ButtonListBean {

            private int id;
            private String name;  //墙面 线条 家居 地毯 装饰
            private String cardId;
            /**
             * Stored as text, so callers compare it with strings such as "0" and not with numbers.
             */
            private String type;  //0 纯色 1 质感 2 自定义颜色

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCardId() {
                return cardId;
            }

            public void setCardId(String cardId) {
                this.cardId = cardId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
