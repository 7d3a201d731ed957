// Stand-in for MPAndroidChart 2.0's LimitLine: a horizontal line at a value, with its look.
package com.github.mikephil.charting.components;

public class LimitLine {

    private final float limit;
    private int lineColor;
    private float lineWidth;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
