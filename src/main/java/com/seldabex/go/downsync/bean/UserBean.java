/*
 * Collects profile values as strings in an insertion-ordered map keyed by the exact JSON key, so a
 * caller can walk values() to build a database row in the order the setters ran. Each setter
 * writes one fixed key. Calling a setter again overwrites the earlier value in place without
 * moving it. Only keys whose setter has run appear in the map.
 */
package com.seldabex.go.downsync.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/** The profile of the GetUserData "User" object. */
public class UserBean {
    /**
     * LinkedHashMap keeps the order in which keys were first inserted; values() hands out this
     * live map, so changes made through it change the bean.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    /** The values set so far, keyed by their JSON key (= database column). */
    public Map<String, String> values() { return values; }

    public void setCompanyID(String v) { values.put("CompanyID", v); }
    public void setWeight(String v) { values.put("Weight", v); }
    public void setWeightGoal(String v) { values.put("WeightGoal", v); }
    public void setHeight(String v) { values.put("Height", v); }
    public void setGoals(String v) { values.put("Goals", v); }
    public void setBirthDate(String v) { values.put("BirthDate", v); }
    public void setProfession(String v) { values.put("Profession", v); }
    public void setBodyType(String v) { values.put("BodyType", v); }
    public void setGoalStartDate(String v) { values.put("GoalStartDate", v); }
    public void setGoalRate(String v) { values.put("GoalRate", v); }
    public void setProteinRequirements(String v) { values.put("ProteinRequirements", v); }
    public void setProteinRatio(String v) { values.put("ProteinRatio", v); }
    public void setCarbRatio(String v) { values.put("CarbRatio", v); }
    public void setFatRatio(String v) { values.put("FatRatio", v); }
    public void setGender(String v) { values.put("Gender", v); }
    public void setBMR(String v) { values.put("BMR", v); }
    public void setGeneralUnits(String v) { values.put("GeneralUnits", v); }
    public void setEnergyUnit(String v) { values.put("EnergyUnit", v); }
    /**
     * The boolean is stored as the text "true" or "false", so every map entry stays a String.
     */
    public void setLactation(boolean v) { values.put("Lactation", String.valueOf(v)); }
}
