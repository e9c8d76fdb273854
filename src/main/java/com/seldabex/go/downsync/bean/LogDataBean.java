/*
 * Groups one meal's ID and date with the list of foods logged in it. The list starts as an empty
 * ArrayList, so getFoodsArray returns null only after a caller passes null to setFoodsArray.
 */
package com.seldabex.go.downsync.bean;

import java.util.ArrayList;
import java.util.List;

/** One logged meal of the GetUserData "LogData" array. */
public class LogDataBean {
    private String mealID, mealDate;
    private List<LogDataMealBean> foodsArray = new ArrayList<LogDataMealBean>();

    public void setMealID(String mealID) { this.mealID = mealID; }
    public String getMealID() { return mealID; }
    public void setMealDate(String mealDate) { this.mealDate = mealDate; }
    public String getMealDate() { return mealDate; }
    public void setFoodsArray(List<LogDataMealBean> foodsArray) { this.foodsArray = foodsArray; }
    public List<LogDataMealBean> getFoodsArray() { return foodsArray; }
}
