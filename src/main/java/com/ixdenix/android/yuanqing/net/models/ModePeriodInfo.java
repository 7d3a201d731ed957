package com.ixdenix.android.yuanqing.net.models;

/**
 * A new period as sent in "mode_periods": a ModePeriod without its id, which the server assigns.
 */
public class ModePeriodInfo {
    private String start;
    private String stop;
    private int weeks;

    public ModePeriodInfo(ModePeriod period) {
        this.start = period.getStart();
        this.stop = period.getStop();
        this.weeks = period.getWeeks();
    }
}
