/*
 * Carries a favourite meal's ID and name as plain strings. Both start null and are stored and
 * returned exactly as set, without checks.
 */
package com.seldabex.go.downsync.bean;

/** A favourite meal waiting for the up sync. */
public class FavMealsBean {
    private String mealFavoriteID, mealFavoriteName;

    public void setMealFavoriteID(String id) { mealFavoriteID = id; }
    public String getMealFavoriteID() { return mealFavoriteID; }
    public void setMealFavoriteName(String name) { mealFavoriteName = name; }
    public String getMealFavoriteName() { return mealFavoriteName; }
}
