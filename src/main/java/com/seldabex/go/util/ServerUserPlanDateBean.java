/*
 * Holds the ids and dates of a plan day exactly as given: they are set once in the constructor and
 * only read back through getters, with no checks or conversion. planDate and both unique ids are
 * kept as the strings passed in.
 */
package com.seldabex.go.util;

/** One planned My Moves day (and, with the six-argument form, one move of it). Move 0 means "no moves". */
public class ServerUserPlanDateBean {
    private String planDate, uniqueID, parentUniqueID;
    private int planID, userPlanDateID, userPlanMoveID;

    public ServerUserPlanDateBean(String planDate, int planID, int userPlanDateID, String uniqueID, String parentUniqueID) {
        // Delegates so that both forms set the fields in one place.
        this(planDate, planID, userPlanDateID, 0, uniqueID, parentUniqueID);
    }

    public ServerUserPlanDateBean(String planDate, int planID, int userPlanDateID, int userPlanMoveID, String uniqueID, String parentUniqueID) {
        this.planDate = planDate;
        this.planID = planID;
        this.userPlanDateID = userPlanDateID;
        this.userPlanMoveID = userPlanMoveID;
        this.uniqueID = uniqueID;
        this.parentUniqueID = parentUniqueID;
    }

    public String getPlanDate() { return planDate; }
    public int getPlanID() { return planID; }
    public int getUserPlanDateID() { return userPlanDateID; }
    public int getUserPlanMoveID() { return userPlanMoveID; }
    public String getUniqueID() { return uniqueID; }
    public String getParentUniqueID() { return parentUniqueID; }
}
