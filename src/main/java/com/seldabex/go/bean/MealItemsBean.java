package com.seldabex.go.bean;

import org.json.JSONObject;

import java.io.Serializable;

/** One food of a planned meal (GetUserPlannedMealNames "MealItems" element). */
public class MealItemsBean implements Serializable {
    private String foodID, measureID, numberOfServings, categoryID, recipeID, foodURL;
    private int mealCode;

    /** Keys: FoodID, MeasureID, MealCode (int), NumberOfServings; optional CategoryID, RecipeID, FoodURL. */
    public MealItemsBean(JSONObject item) {
        foodID = item.optString("FoodID");
        measureID = item.optString("MeasureID", "0");
        mealCode = item.optInt("MealCode");
        numberOfServings = item.optString("NumberOfServings", "1");
        categoryID = item.optString("CategoryID", "0");
        recipeID = item.isNull("RecipeID") ? "0" : item.optString("RecipeID", "0");
        foodURL = item.isNull("FoodURL") || item.optString("FoodURL").isEmpty() ? "www" : item.optString("FoodURL");
    }

    public String getFoodID() { return foodID; }
    public String getMeasureID() { return measureID; }
    public int getMealCode() { return mealCode; }
    public String getNumberOfServings() { return numberOfServings; }
    public String getCategoryID() { return categoryID; }
    public String getRecipeID() { return recipeID; }
    public String getFoodURL() { return foodURL; }
}
