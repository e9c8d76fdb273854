package com.seldabex.go.downsync.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/** One food with one of its measures, as the server sends it (UserFoods, CompanyFoods, FoodDetails, GetFoodNew) or as a custom food is uploaded. */
public class DownSyncUserFoodsBean {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    /** The values set so far, keyed by their JSON key (= database column). */
    public Map<String, String> values() { return values; }

    public void setFoodKey(String v) { values.put("FoodKey", v); }
    public void setFoodID(String v) { values.put("FoodID", v); }
    public void setCategoryID(String v) { values.put("CategoryID", v); }
    public void setCompanyID(String v) { values.put("CompanyID", v); }
    public void setUserID(String v) { values.put("UserID", v); }
    public void setName(String v) { values.put("Name", v); }
    public void setCalories(String v) { values.put("Calories", v); }
    public void setFat(String v) { values.put("Fat", v); }
    public void setSodium(String v) { values.put("Sodium", v); }
    public void setCarbohydrates(String v) { values.put("Carbohydrates", v); }
    public void setSaturatedFat(String v) { values.put("SaturatedFat", v); }
    public void setCholesterol(String v) { values.put("Cholesterol", v); }
    public void setProtein(String v) { values.put("Protein", v); }
    public void setFiber(String v) { values.put("Fiber", v); }
    public void setSugars(String v) { values.put("Sugars", v); }
    public void setPot(String v) { values.put("Pot", v); }
    public void setA(String v) { values.put("A", v); }
    public void setThi(String v) { values.put("Thi", v); }
    public void setRib(String v) { values.put("Rib", v); }
    public void setNia(String v) { values.put("Nia", v); }
    public void setB6(String v) { values.put("B6", v); }
    public void setB12(String v) { values.put("B12", v); }
    public void setFol(String v) { values.put("Fol", v); }
    public void setC(String v) { values.put("C", v); }
    public void setCalc(String v) { values.put("Calc", v); }
    public void setIron(String v) { values.put("Iron", v); }
    public void setMag(String v) { values.put("Mag", v); }
    public void setZn(String v) { values.put("Zn", v); }
    public void setServingSize(String v) { values.put("ServingSize", v); }
    public void setFoodTags(String v) { values.put("FoodTags", v); }
    public void setFrequency(String v) { values.put("Frequency", v); }
    public void setAlcohol(String v) { values.put("Alcohol", v); }
    public void setFolate(String v) { values.put("Folate", v); }
    public void setTransfat(String v) { values.put("Transfat", v); }
    public void setE(String v) { values.put("E", v); }
    public void setD(String v) { values.put("D", v); }
    public void setParentGroupID(String v) { values.put("ParentGroupID", v); }
    public void setMeasureID(String v) { values.put("MeasureID", v); }
    public void setGramWeight(String v) { values.put("GramWeight", v); }
    public void setMeasureDescription(String v) { values.put("MeasureDescription", v); }
    public void setRecipeID(String v) { values.put("RecipeID", v); }
    public void setFoodURL(String v) { values.put("FoodURL", v); }
    public void setUPCA(String v) { values.put("UPCA", v); }

    public String getFoodKey() { return values.get("FoodKey"); }
    public String getName() { return values.get("Name"); }
    public String getCategoryID() { return values.get("CategoryID"); }
    public String getCalories() { return values.get("Calories"); }
    public String getFat() { return values.get("Fat"); }
    public String getSodium() { return values.get("Sodium"); }
    public String getCarbohydrates() { return values.get("Carbohydrates"); }
    public String getSaturatedFat() { return values.get("SaturatedFat"); }
    public String getCholesterol() { return values.get("Cholesterol"); }
    public String getProtein() { return values.get("Protein"); }
    public String getFiber() { return values.get("Fiber"); }
    public String getSugars() { return values.get("Sugars"); }
    public String getPot() { return values.get("Pot"); }
    public String getA() { return values.get("A"); }
    public String getThi() { return values.get("Thi"); }
    public String getRib() { return values.get("Rib"); }
    public String getNia() { return values.get("Nia"); }
    public String getB6() { return values.get("B6"); }
    public String getB12() { return values.get("B12"); }
    public String getFol() { return values.get("Fol"); }
    public String getC() { return values.get("C"); }
    public String getCalc() { return values.get("Calc"); }
    public String getIron() { return values.get("Iron"); }
    public String getMag() { return values.get("Mag"); }
    public String getZn() { return values.get("Zn"); }
    public String getD() { return values.get("D"); }
    public String getE() { return values.get("E"); }
    public String getServingSize() { return values.get("ServingSize"); }
    public String getMeasureID() { return values.get("MeasureID"); }
    public String getRecipeID() { return values.get("RecipeID"); }
    public String getFoodURL() { return values.get("FoodURL"); }
}
