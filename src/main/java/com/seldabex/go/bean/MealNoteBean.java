package com.seldabex.go.bean;

import org.json.JSONObject;

import java.io.Serializable;

/** The note of one meal slot of a plan (GetUserPlannedMealNames "MealNotes" element). */
public class MealNoteBean implements Serializable {
    private int mealCode;
    private String mealNote;

    public MealNoteBean(JSONObject note) {
        mealCode = note.optInt("MealCode");
        mealNote = note.optString("MealNote");
    }

    public void setMealCode(int mealCode) { this.mealCode = mealCode; }
    public int getMealCode() { return mealCode; }
    public void setMealNote(String mealNote) { this.mealNote = mealNote; }
    public String getMealNote() { return mealNote; }
}
