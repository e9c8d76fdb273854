package com.seldabex.go.bean;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** One weight-log point of the MyGoal chart. */
public class GraphBean {
    private int grpId, deleted, entry_type;
    private double weight;
    private String logtime;

    public void setGrpId(int grpId) { this.grpId = grpId; }
    public void setWeight(double weight) { this.weight = weight; }
    public double getWeight() { return weight; }
    public void setLogtime(String logtime) { this.logtime = logtime; }
    public String getLogtime() { return logtime; }
    public void setDeleted(int deleted) { this.deleted = deleted; }
    public void setEntry_type(int entry_type) { this.entry_type = entry_type; }

    /** The x-axis label: logtime ("yyyy-MM-dd") shown as e.g. "Mar 05"; the raw text if it does not parse. */
    public String getLogtime2() {
        try {
            return new SimpleDateFormat("MMM dd", Locale.getDefault())
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(logtime));
        } catch (Exception e) {
            return logtime == null ? "" : logtime;
        }
    }
}
