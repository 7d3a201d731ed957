/*
 * Holds one body-composition measurement: a timestamp plus weight, BMI, fat, calorie, moisture,
 * muscle, visceral-fat and bone values, exposed only through plain getters and setters. Nothing is
 * checked or converted, so values keep whatever units and ranges the supplier used, and a numeric
 * field that is never set reads as 0.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.Date;

public class FDetail {
    /**
     * 测量记录时间
     */
    private Date measured_at;

    /**
     * BMI值
     */
    private float bmi_value;

    /**
     * 脂肪值
     */
    private float fat_value;

    /**
     * 热量值
     */
    private int calorie_value;

    /**
     * 水分含量百分比
     */
    private float moisture_value;

    /**
     * 肌肉率
     */
    private float muscle_value;

    /**
     * 内脏脂肪等级
     */
    private float visceral_fat_value;

    /**
     * 骨骼率Kg
     */
    private float bone_value;

    /**
     * 体重
     */
    private float weight_value;

    /**
     * Returns the stored Date object itself, so mutating the returned value changes this record.
     */
    public Date getMeasuredAt() {
        return measured_at;
    }

    public void setMeasuredAt(Date measured_at) {
        this.measured_at = measured_at;
    }

    public float getBmiValue() {
        return bmi_value;
    }

    public void setBmiValue(float bmi_value) {
        this.bmi_value = bmi_value;
    }

    public float getFatValue() {
        return fat_value;
    }

    public void setFatValue(float fat_value) {
        this.fat_value = fat_value;
    }

    /**
     * The calorie reading is the only int in this class; every other reading is a float, so a
     * fractional calorie figure must be rounded before it is set.
     */
    public int getCalorieValue() {
        return calorie_value;
    }

    public void setCalorieValue(int calorie_value) {
        this.calorie_value = calorie_value;
    }

    public float getMoistureValue() {
        return moisture_value;
    }

    public void setMoistureValue(float moisture_value) {
        this.moisture_value = moisture_value;
    }

    public float getMuscleValue() {
        return muscle_value;
    }

    public void setMuscleValue(float muscle_value) {
        this.muscle_value = muscle_value;
    }

    public float getVisceralFatValue() {
        return visceral_fat_value;
    }

    public void setVisceralFatValue(float visceral_fat_value) {
        this.visceral_fat_value = visceral_fat_value;
    }

    public float getBoneValue() {
        return bone_value;
    }

    public void setBoneValue(float bone_value) {
        this.bone_value = bone_value;
    }

    /**
     * The accessors for weight_value are named getWeight and setWeight, without the Value suffix
     * that the other readings use.
     */
    public float getWeight() {
        return weight_value;
    }

    public void setWeight(float weight_value) {
        this.weight_value = weight_value;
    }

}
