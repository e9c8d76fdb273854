/*
 * Holds fifteen display strings in static fields, shared by the whole process with no instance
 * needed. Whatever code writes a field replaces the value for every later reader until the process
 * ends.
 */
package com.seldabex.go.util;

/**
 * Today's figures as last shown, so a new Today screen can show them before it reads the
 * database again. The first values are what an empty day shows (strExercise must stay a whole
 * number: the screen parses it with Integer.parseInt).
 */
public class MainScreenEntity {
    public static String strRemainingCal = "0";
    public static String strGoal = "0";
    public static String strFood = "+0";
    public static String strExercise = "0";
    public static String strNet = "0";
    public static String strFat = "0g";
    public static String strProtein = "0g";
    public static String strCarbs = "0g";
    /**
     * These three carry one decimal place, unlike strFat, strProtein and strCarbs above.
     */
    public static String strFat1 = "0.0g";
    public static String strProtein1 = "0.0g";
    public static String strCarbs1 = "0.0g";
    public static String strGoalWeight = "";
    public static String strCurrentWeight = "";
    public static String strCurrentBMI = "Current BMI:0.0";
    public static String strBodyFat = "% Body Fat: 0.0% ";
}
