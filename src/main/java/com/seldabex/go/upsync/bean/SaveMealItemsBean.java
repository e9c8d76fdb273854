package com.seldabex.go.upsync.bean;

/** A meal item of the SaveMealItems up sync. The callers only name the type; no member is used yet. */
public class SaveMealItemsBean {
}
