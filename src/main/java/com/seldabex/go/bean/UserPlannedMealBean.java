package com.seldabex.go.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One planned meal of the provider's plan list. */
public class UserPlannedMealBean implements Serializable {
    private String mealID, mealName, mealTypeID;
    private List<MealNoteBean> mealNoteArray = new ArrayList<MealNoteBean>();
    private List<MealItemsBean> mealItemArray = new ArrayList<MealItemsBean>();
    private boolean checkFlag;

    public void setMealID(String mealID) { this.mealID = mealID; }
    public String getMealID() { return mealID; }
    public void setMealName(String mealName) { this.mealName = mealName; }
    public String getMealName() { return mealName; }
    public void setMealTypeID(String mealTypeID) { this.mealTypeID = mealTypeID; }
    public String getMealTypeID() { return mealTypeID; }
    public void setMealNoteArray(List<MealNoteBean> list) { mealNoteArray = list; }
    public List<MealNoteBean> getMealNoteArray() { return mealNoteArray; }
    public void setMealItemArray(List<MealItemsBean> list) { mealItemArray = list; }
    public List<MealItemsBean> getMealItemArray() { return mealItemArray; }
    public void setCheckFlag(boolean checkFlag) { this.checkFlag = checkFlag; }
    public boolean isCheckFlag() { return checkFlag; }
}
