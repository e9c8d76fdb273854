/*
 * Holds one logged exercise: IDs, minutes, date and activity name as text, and a calories-per-hour
 * rate as a double. It is Serializable, so any field added here must also be serializable.
 */
package com.seldabex.go.log.bean;

import java.io.Serializable;

/** One logged exercise of a day (a getExerciseAtMyLog row). */
public class LogListExerciseBean implements Serializable {
    /**
     * Nothing here combines the minutes with caloriesPerHour; exercise_Time_Minutes is text and
     * must be parsed before any such use.
     */
    private String exercise_Log_ID, exerciseID, exercise_Time_Minutes, log_Date, activityName;
    private double caloriesPerHour;

    public void setExercise_Log_ID(String v) { exercise_Log_ID = v; }
    public String getExercise_Log_ID() { return exercise_Log_ID; }
    public void setExerciseID(String v) { exerciseID = v; }
    public String getExerciseID() { return exerciseID; }
    public void setExercise_Time_Minutes(String v) { exercise_Time_Minutes = v; }
    public String getExercise_Time_Minutes() { return exercise_Time_Minutes; }
    public void setLog_Date(String v) { log_Date = v; }
    public String getLog_Date() { return log_Date; }
    public void setActivityName(String v) { activityName = v; }
    public String getActivityName() { return activityName; }
    public void setCaloriesPerHour(double v) { caloriesPerHour = v; }
    public double getCaloriesPerHour() { return caloriesPerHour; }
}
