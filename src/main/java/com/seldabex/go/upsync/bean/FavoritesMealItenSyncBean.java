/*
 * Holds one queued favourite-meal item as five strings, stored and returned exactly as set. mealID
 * and goMealID are separate fields, so an item can carry two meal references at once.
 */
package com.seldabex.go.upsync.bean;

/** One favourite-meal item queued for the SaveFavoriteMealItem up sync. FoodID carries the food's FoodKey. */
public class FavoritesMealItenSyncBean {
    private String mealID, foodID, measureID, servingSize, goMealID;

    public void setMealID(String v) { mealID = v; }
    public String getMealID() { return mealID; }
    public void setFoodID(String v) { foodID = v; }
    public String getFoodID() { return foodID; }
    public void setMeasureID(String v) { measureID = v; }
    public String getMeasureID() { return measureID; }
    public void setServingSize(String v) { servingSize = v; }
    public String getServingSize() { return servingSize; }
    public void setGoMealID(String v) { goMealID = v; }
    public String getGoMealID() { return goMealID; }
}
