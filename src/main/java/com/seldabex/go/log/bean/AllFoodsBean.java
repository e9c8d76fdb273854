/*
 * Carries one food row as text fields. Because it implements Serializable, the whole object can be
 * written with Java serialization, so any field added here must also be serializable (String
 * already is).
 */
package com.seldabex.go.log.bean;

import java.io.Serializable;

/** A food row of the food pickers (and the food chosen on the exchange screen). */
public class AllFoodsBean implements Serializable {
    /**
     * foodName starts as "" and every other field starts null. Nutrient values, sizes and IDs are
     * all text, so a caller must parse them before summing or comparing them as numbers.
     */
    private String servingSize, foodID, foodName = "", calories, fat, carbohydrates, protein, foodKey, userID, foodPK,
            recipeID, foodURL, categoryId, measureID, gramWeight;

    public void setServingSize(String v) { servingSize = v; }
    public String getServingSize() { return servingSize; }
    public void setFoodID(String v) { foodID = v; }
    public String getFoodID() { return foodID; }
    /**
     * Null becomes "", so getFoodName never returns null, and string operations on the name, such
     * as length or contains, need no null check.
     */
    public void setFoodName(String v) { foodName = v == null ? "" : v; }
    public String getFoodName() { return foodName; }
    public void setCalories(String v) { calories = v; }
    public String getCalories() { return calories; }
    public void setFat(String v) { fat = v; }
    public String getFat() { return fat; }
    public void setCarbohydrates(String v) { carbohydrates = v; }
    public String getCarbohydrates() { return carbohydrates; }
    public void setProtein(String v) { protein = v; }
    public String getProtein() { return protein; }
    public void setFoodKey(String v) { foodKey = v; }
    public String getFoodKey() { return foodKey; }
    public void setUserID(String v) { userID = v; }
    public String getUserID() { return userID; }
    public void setFoodPK(String v) { foodPK = v; }
    public String getFoodPK() { return foodPK; }
    public void setRecipeID(String v) { recipeID = v; }
    public String getRecipeID() { return recipeID; }
    public void setFoodURL(String v) { foodURL = v; }
    public String getFoodURL() { return foodURL; }
    public void setCategoryId(String v) { categoryId = v; }
    public String getCategoryId() { return categoryId; }
    public void setMeasureID(String v) { measureID = v; }
    public String getMeasureID() { return measureID; }
    public void setGramWeight(String v) { gramWeight = v; }
    public String getGramWeight() { return gramWeight; }
}
