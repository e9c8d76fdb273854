/*
 * Holds one plan row as flat text and int fields that mirror the parameter lists of
 * DataBaseHelper_myMoves.insertData (the plan, day and move) and insert_WorkoutData (one set). A
 * caller fills a bean and then passes its values to those two methods. Because the bean has room
 * for only one set's values, it cannot hold several sets of a move at once.
 */
package com.seldabex.go.log.bean;

/** One row of a GetUserWorkoutplanOffline plan (with the fields of its last "workout" entry). */
public class UserWorkoutplanBean {
    /**
     * Text fields start null. Before storing, the helper turns null or the text "null" into "" for
     * the template name, exercise name, notes and video link. workoutDate must be at least ten
     * characters long, because insertData keeps its first ten as the day.
     */
    private String monYear, workoutDate, templateName, exerciseName, workout, exerciseNotes, videoURL, userName, categoryName, tags, sessionNotes, status, comments, tableP2Name, tableP3Name;
    /**
     * Int fields default to 0 when never set. In the helper, workoutUserDateID becomes
     * UserPlanMoveID and workoutID becomes MoveID. workoutTemplateId becomes PlanID and part of
     * the keys: 12 gives "P12" and "D12_" plus the day. workoutMethodValueID becomes SetID.
     * p2Value and tableP2ID are the reps value and unit; p3Value and tableP3ID are the weight
     * value and unit.
     */
    private int workoutUserDateID, workoutTemplateId, workoutMethodID, userID, categoryID, processID, tagsId, workoutID, workoutUserID, workoutMethodID1, workoutMethodValueID, p1Number, tableP2ID, p2Value, tableP3ID, p3Value;

    /**
     * The accessors keep the upper-case MON_YEAR name while the field is monYear; renaming the
     * accessors would break every caller that uses them.
     */
    public void setMON_YEAR(String v) { monYear = v; }
    public String getMON_YEAR() { return monYear; }
    public void setWorkoutDate(String v) { workoutDate = v; }
    public String getWorkoutDate() { return workoutDate; }
    public void setTemplateName(String v) { templateName = v; }
    public String getTemplateName() { return templateName; }
    public void setExerciseName(String v) { exerciseName = v; }
    public String getExerciseName() { return exerciseName; }
    public void setWorkout(String v) { workout = v; }
    public String getWorkout() { return workout; }
    public void setExerciseNotes(String v) { exerciseNotes = v; }
    public String getExerciseNotes() { return exerciseNotes; }
    public void setVideoURL(String v) { videoURL = v; }
    public String getVideoURL() { return videoURL; }
    public void setUserName(String v) { userName = v; }
    public String getUserName() { return userName; }
    public void setCategoryName(String v) { categoryName = v; }
    public String getCategoryName() { return categoryName; }
    public void setTags(String v) { tags = v; }
    public String getTags() { return tags; }
    public void setSessionNotes(String v) { sessionNotes = v; }
    public String getSessionNotes() { return sessionNotes; }
    /**
     * insertData compares this with "true", ignoring letter case, to fill Completed; any other
     * value, null included, gives "false".
     */
    public void setStatus(String v) { status = v; }
    public String getStatus() { return status; }
    public void setComments(String v) { comments = v; }
    public String getComments() { return comments; }
    public void setTableP2Name(String v) { tableP2Name = v; }
    public String getTableP2Name() { return tableP2Name; }
    public void setTableP3Name(String v) { tableP3Name = v; }
    public String getTableP3Name() { return tableP3Name; }
    public void setWorkoutUserDateID(int v) { workoutUserDateID = v; }
    public int getWorkoutUserDateID() { return workoutUserDateID; }
    public void setWorkoutTemplateId(int v) { workoutTemplateId = v; }
    public int getWorkoutTemplateId() { return workoutTemplateId; }
    public void setWorkoutMethodID(int v) { workoutMethodID = v; }
    public int getWorkoutMethodID() { return workoutMethodID; }
    public void setUserID(int v) { userID = v; }
    public int getUserID() { return userID; }
    public void setCategoryID(int v) { categoryID = v; }
    public int getCategoryID() { return categoryID; }
    public void setProcessID(int v) { processID = v; }
    public int getProcessID() { return processID; }
    public void setTagsId(int v) { tagsId = v; }
    public int getTagsId() { return tagsId; }
    public void setWorkoutID(int v) { workoutID = v; }
    public int getWorkoutID() { return workoutID; }
    public void setWorkoutUserID(int v) { workoutUserID = v; }
    public int getWorkoutUserID() { return workoutUserID; }
    public void setWorkoutMethodID1(int v) { workoutMethodID1 = v; }
    public int getWorkoutMethodID1() { return workoutMethodID1; }
    public void setWorkoutMethodValueID(int v) { workoutMethodValueID = v; }
    public int getWorkoutMethodValueID() { return workoutMethodValueID; }
    public void setP1Number(int v) { p1Number = v; }
    public int getP1Number() { return p1Number; }
    public void setTableP2ID(int v) { tableP2ID = v; }
    public int getTableP2ID() { return tableP2ID; }
    public void setP2Value(int v) { p2Value = v; }
    public int getP2Value() { return p2Value; }
    public void setTableP3ID(int v) { tableP3ID = v; }
    public int getTableP3ID() { return tableP3ID; }
    public void setP3Value(int v) { p3Value = v; }
    public int getP3Value() { return p3Value; }
}
