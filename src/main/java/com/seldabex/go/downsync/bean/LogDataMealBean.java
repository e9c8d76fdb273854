/*
 * Describes one food inside a logged meal through codes and counts held as strings, plus a list of
 * detail beans that starts empty.
 */
package com.seldabex.go.downsync.bean;

import java.util.ArrayList;
import java.util.List;

/** One food of a logged meal ("Foods" element of a LogData entry). */
public class LogDataMealBean {
    /**
     * All five fields start null and keep any text they are given; numberOfServings is text, so a
     * caller must parse it before doing any arithmetic.
     */
    private String mealID, mealCode, foodID, measureID, numberOfServings;
    /**
     * Starts as an empty ArrayList, so callers can iterate or add before any setter runs;
     * setFoodDetailsArray stores the reference it is given rather than a copy.
     */
    private List<DownSyncUserFoodsBean> foodDetailsArray = new ArrayList<DownSyncUserFoodsBean>();

    public void setMealID(String mealID) { this.mealID = mealID; }
    public void setMealCode(String mealCode) { this.mealCode = mealCode; }
    public String getMealCode() { return mealCode; }
    public void setFoodID(String foodID) { this.foodID = foodID; }
    public String getFoodID() { return foodID; }
    public void setMeasureID(String measureID) { this.measureID = measureID; }
    public String getMeasureID() { return measureID; }
    public void setNumberOfServings(String n) { numberOfServings = n; }
    public String getNumberOfServings() { return numberOfServings; }
    public void setFoodDetailsArray(List<DownSyncUserFoodsBean> list) { foodDetailsArray = list; }
    public List<DownSyncUserFoodsBean> getFoodDetailsArray() { return foodDetailsArray; }
}
