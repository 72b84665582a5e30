/*
 * Mutable id, action and value triple for one entry on the AI plan screen; the no-argument
 * constructor leaves id at 0 and both strings null until the setters fill them.
 */
package com.example.aituzhuang.entity;

/** AI 方案页的操作项 */
public class AiPlanActionBean {

    private int id;
    private String action;
    private String value;

    public AiPlanActionBean() {
    }

    public AiPlanActionBean(int id, String action, String value) {
        this.id = id;
        this.action = action;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
