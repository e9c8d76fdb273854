/*
 * Holds one dated value as two strings, logDate and value, which are stored and read back exactly
 * as set, with no parsing or checks.
 */
package com.seldabex.go.downsync.bean;

/** One entry of the GetUserData "Weight" or "BodyFat" array. */
public class DownSyncWeightBean {
    private String logDate, value;

    public void setLogDate(String logDate) { this.logDate = logDate; }
    public String getLogDate() { return logDate; }
    public void setValue(String value) { this.value = value; }
    public String getValue() { return value; }
}
