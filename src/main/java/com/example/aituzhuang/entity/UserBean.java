/*
 * Holds the member id, name and phone of a user on top of BaseBean's fields, each as a plain
 * get/set field. memberId defaults to 0 and the strings to null until they are set.
 */
package com.example.aituzhuang.entity;

/** 用户（登录返回） */
public class UserBean extends BaseBean {

    private int memberId;
    private String name;
    private String phone;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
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
}
