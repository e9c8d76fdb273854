/*
 * Holds one logged food of a day, with identifiers as text and quantities as doubles, so totals
 * can be added up without parsing. It is Serializable, so any field added here must also be
 * serializable.
 */
package com.seldabex.go.log.bean;

import java.io.Serializable;

/** One logged food of a day (a getDatesData row). */
public class LogListBean implements Serializable {
    /**
     * Text fields start null and keep exactly what they are given.
     */
    private String categoryID, recipeID, foodURL, mealID, mealDate, foodID, measureID, foodKey, name;
    /**
     * An int that defaults to 0 when never set, so a meal code of 0 reads the same as one that was
     * never filled in.
     */
    private int mealCode;
    /**
     * These doubles default to 0.0. Nothing here scales calories or nutrients by numberOfServings,
     * so whether a value is per serving or already multiplied depends on the code that fills the
     * bean.
     */
    private double numberOfServings, calories, fat, carbohydrates, protein, gramWeight, servingSize;

    public void setCategoryID(String v) { categoryID = v; }
    public String getCategoryID() { return categoryID; }
    public void setRecipeID(String v) { recipeID = v; }
    public String getRecipeID() { return recipeID; }
    public void setFoodURL(String v) { foodURL = v; }
    public String getFoodURL() { return foodURL; }
    public void setMealID(String v) { mealID = v; }
    public String getMealID() { return mealID; }
    public void setMealDate(String v) { mealDate = v; }
    public String getMealDate() { return mealDate; }
    public void setMealCode(int v) { mealCode = v; }
    public int getMealCode() { return mealCode; }
    public void setFoodID(String v) { foodID = v; }
    public String getFoodID() { return foodID; }
    public void setMeasureID(String v) { measureID = v; }
    public String getMeasureID() { return measureID; }
    public void setNumberOfServings(double v) { numberOfServings = v; }
    public double getNumberOfServings() { return numberOfServings; }
    public void setFoodKey(String v) { foodKey = v; }
    public String getFoodKey() { return foodKey; }
    public void setCalories(double v) { calories = v; }
    public double getCalories() { return calories; }
    public void setFat(double v) { fat = v; }
    public double getFat() { return fat; }
    public void setCarbohydrates(double v) { carbohydrates = v; }
    public double getCarbohydrates() { return carbohydrates; }
    public void setProtein(double v) { protein = v; }
    public double getProtein() { return protein; }
    public void setGramWeight(double v) { gramWeight = v; }
    public double getGramWeight() { return gramWeight; }
    public void setServingSize(double v) { servingSize = v; }
    public double getServingSize() { return servingSize; }
    public void setName(String v) { name = v; }
    public String getName() { return name; }
}
