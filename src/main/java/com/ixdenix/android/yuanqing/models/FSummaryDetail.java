/*
 * Holds the body-composition averages for a single time point, such as one day, as one entry of
 * FSummary's f_summaries list. It mirrors FSummary's eight average fields and adds the measured_at
 * timestamp that places the entry on the timeline. Like the other models, it only stores values
 * and computes nothing.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.Date;

public class FSummaryDetail {
        /**
         * 测量记录时间
         */
        private Date measured_at;

        /**
         * 那一天的体重平均值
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
         * Returns the stored Date object itself, so changing it moves this entry's timestamp for
         * every holder of the list.
         */
        public Date getMeasuredAt() {
            return measured_at;
        }

        public void setMeasuredAt(Date measured_at) {
            this.measured_at = measured_at;
        }

        /**
         * Covers this entry's time point only; the average for the whole period is kept in
         * FSummary.getAverageWeight.
         */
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
         * Named setAverage_Moi to match FSummary's moisture setter, not the plain camel-case
         * pattern of the other setters.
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

        /**
         * Holds the bone average in kilograms, as the field comment states; no conversion is
         * applied.
         */
        public float getAverageBne() {
            return average_bne;
        }

        public void setAverageBne(float average_bne) {
            this.average_bne = average_bne;
        }
}
