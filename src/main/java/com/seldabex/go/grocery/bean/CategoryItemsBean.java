/*
 * Holds one grocery-list line as plain strings plus a checked flag; each value is stored and
 * returned as set, without checks.
 */
package com.seldabex.go.grocery.bean;

/** One food of a grocery-list category. CategoryID stays null when no local food matches the name. */
public class CategoryItemsBean {
    /**
     * Every text field starts null. numberOfServings is kept as text, not as a number, so any
     * arithmetic on it needs parsing first.
     */
    private String numberOfServings, description, foodName, categoryID, recipeID, foodURL, categoryName;
    /**
     * Defaults to false, so a new item counts as unchecked until setCheck(true) is called.
     */
    private boolean check;

    public void setNumberOfServings(String n) { numberOfServings = n; }
    public String getNumberOfServings() { return numberOfServings; }
    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }
    public void setFoodName(String foodName) { this.foodName = foodName; }
    public String getFoodName() { return foodName; }
    public void setCategoryID(String categoryID) { this.categoryID = categoryID; }
    public String getCategoryID() { return categoryID; }
    public void setRecipeID(String recipeID) { this.recipeID = recipeID; }
    public String getRecipeID() { return recipeID; }
    public void setFoodURL(String foodURL) { this.foodURL = foodURL; }
    public String getFoodURL() { return foodURL; }
    public void setCheck(boolean check) { this.check = check; }
    public boolean isCheck() { return check; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getCategoryName() { return categoryName; }
}
