/*
 * Aggregates body-composition readings over a period: one average per metric for the whole span,
 * plus a list of FSummaryDetail entries that each carry the averages for one time point within it.
 * The class only stores what it is given. It computes none of the averages and does not check that
 * they agree with the list.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.List;

public class FSummary {
    /**
     * 那一段时间的体重平均值
     */
    private float average_weight;

    /**
     * bmi平均值
     */
    private float average_bmi;

    /**
     * 脂肪平均值
     */
    private float average_fat;

    /**
     * 热量平均值
     */
    private float average_cal;

    /**
     * 水分平均值
     */
    private float average_moi;

    /**
     * 肌肉平均值
     */
    private float average_mus;

    /**
     * 内脏脂肪平均值
     */
    private float average_vft;

    /**
     * 骨骼平均率Kg
     */
    private float average_bne;

    /**
     * 满足一个期间（天和星期等）时间点的体重数据
     */
    private List<FSummaryDetail> f_summaries;

    public float getAverageWeight() {
        return average_weight;
    }

    public void setAverageWeight(float average_weight) {
        this.average_weight = average_weight;
    }

    public float getAverageBmi() {
        return average_bmi;
    }

    public void setAverageBmi(float average_bmi) {
        this.average_bmi = average_bmi;
    }

    public float getAverageFat() {
        return average_fat;
    }

    public void setAverageFat(float average_fat) {
        this.average_fat = average_fat;
    }

    /**
     * The calorie average is a float here, although FDetail keeps a single calorie reading as an
     * int.
     */
    public float getAverageCal() {
        return average_cal;
    }

    public void setAverageCal(float average_cal) {
        this.average_cal = average_cal;
    }

    public float getAverageMoi() {
        return average_moi;
    }

    /**
     * The moisture setter is named setAverage_Moi, breaking the camel-case pattern of its
     * neighbours, so callers must use this exact name.
     */
    public void setAverage_Moi(float average_moi) {
        this.average_moi = average_moi;
    }

    public float getAverageMus() {
        return average_mus;
    }

    public void setAverageMus(float average_mus) {
        this.average_mus = average_mus;
    }

    public float getAverageVft() {
        return average_vft;
    }

    public void setAverageVft(float average_vft) {
        this.average_vft = average_vft;
    }

    public float getAverageBne() {
        return average_bne;
    }

    public void setAverageBne(float average_bne) {
        this.average_bne = average_bne;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null until setFSummaries is called;
     * changes made through the returned list show up in this summary.
     */
    public List<FSummaryDetail> getFSummaries() {
        return f_summaries;
    }

    public void setFSummaries(List<FSummaryDetail> f_summaries) {
        this.f_summaries = f_summaries;
    }
}
