/*
 * Holds one AI mood picture entry: a liked flag, a mood value and two int resource ids, one for
 * the picture and one tied to the mood, each with a plain getter and setter.
 */
package com.example.aituzhuang.entity;

/** AI 感受图片 */
public class AiFeelingImageBean {

    private boolean zan;
    private int imgResource;
    private int mood;
    private int moodRes;

    public boolean isZan() {
        return zan;
    }

    public void setZan(boolean zan) {
        this.zan = zan;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public int getMood() {
        return mood;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public int getMoodRes() {
        return moodRes;
    }

    public void setMoodRes(int moodRes) {
        this.moodRes = moodRes;
    }
}
