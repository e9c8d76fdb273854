/*
 * Shows the planned meal at PlanActivity.position from PlanActivity.mUserPlannedMealBeansList and
 * lets the user log all or part of it into the local food log. onCreate wires the menu and calls
 * initControls, which goes to setListItemMissing; foods with no local row are fetched one per SOAP
 * call by getMissingFood and getGetFoodResponce, and setListItem then draws the rows through
 * addItem. When PlanActivity.exchangeFlag is set, onResume refetches the plan list, and
 * getPlanNameResponce rebuilds the shared list before drawing again. Logging goes through a date
 * dialog (getDate or getDateForMealPlan) into addToLog. The methods share userPlannedMealBean, the
 * missingFoodKey queue, the calorie totals, itemPosition and the calendar c with sDate and
 * timeLog.
 */
package com.seldabex.go;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.bean.MealItemsBean;
import com.seldabex.go.bean.MealNoteBean;
import com.seldabex.go.bean.UserPlannedMealBean;
import com.seldabex.go.util.Databasehelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Shows one planned meal in six slots from groupArray, with per-slot and total calories, and lets
 * the user copy it into the local food log. Foods missing from the local database are fetched from
 * the server one at a time before the list is drawn.
 */
public class PlanListActivity extends ContainerActivity {

	/**
	 * Row container; addItem always inserts at index 0, and getPlanNameResponce empties it before
	 * a rebuild.
	 */
	private ViewGroup middlelay;

	private String[] mealnote;


	/**
	 * totalCalories is the running sum for the slot being drawn; plannedCalories sums every slot
	 * drawn since the last reset in onResume.
	 */
	private Double totalCalories = 0.0, plannedCalories = 0.0d;

	/**
	 * The index here is the MealCode: setListItem uses it for slot headers, and addItem uses it to
	 * turn a tapped header back into a meal code.
	 */
	private String[] groupArray = { "Breakfast", "Snack 1", "Lunch", "Snack 2",
			"Dinner", "Snack 3" };
	/**
	 * The index of the picked entry goes to startChosenAction.
	 */
	private String[] dialogArray = { "Add today's plan to MyLog", "Add New Food" };
	private TextView txtRecommended, txtHeader, txtPlanned;
	private ImageView btnShare;
	/**
	 * Millisecond time of the date picked in a dialog, set by onPrepareDialog and updateTimeAfter
	 * and passed to addToLog on confirmation.
	 */
	long timeLog = 0;
	/**
	 * Calendar the date picker writes into; onPrepareDialog resets it to the current time whenever
	 * a date dialog opens.
	 */
	final Calendar c = Calendar.getInstance();
	Calendar dateTime = Calendar.getInstance();

	private Databasehelper db;
	private Context context;
	SharedPreferences pref;

	/**
	 * addItem compares this value with a flavour string to pick one of two ways of building rows.
	 */
	private String FLAVOUR_PRODIETS = "prodiets";
	NumberFormat formatter = new DecimalFormat("#0.0");
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// Reloads only when PlanActivity has raised exchangeFlag. The flag is cleared here so
		// later resumes keep the current list. Totals and the row counter are zeroed because
		// setListItem only adds to them.
		if (PlanActivity.exchangeFlag == true) {
			totalCalories = 0.0;
			plannedCalories = 0.0;
			itemPosition = 0;
			PlanActivity.exchangeFlag = false;
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			List<PropertyInfo> params;

			// UserID and AuthKey come from the "pref" store ("UserID" and "Token"), and each falls
			// back to an empty string if not stored.
			params = new ArrayList<>();
			PropertyInfo pi = new PropertyInfo();
			pi.setName("UserID");
			pi.setValue(pref.getString("UserID", ""));
			pi.setType(String.class);
			params.add(pi);
			pi = new PropertyInfo();
			pi.setName("AuthKey");
			pi.setValue(pref.getString("Token", ""));
			pi.setType(String.class);
			params.add(pi);
			// Sends the plan-name request with tag "PlanList"; getPlanNameResponce is the public
			// method that takes its JSON text.
			new SOAPcallrequest(PlanListActivity.this,
					"We are retrieving your meal plans. This will take just a second.", "PlanList",
					params, "GetUserPlannedMealNames");
		}

	}
	/**
	 * Position counter appended to every row tag. addItem increments it for header and item rows
	 * alike, and only onResume zeroes it before a reload.
	 */
	private int itemPosition = 0;
	/**
	 * Rebuilds the shared plan list from a JSON array and draws the plan at PlanActivity.position.
	 * Any parse error, or a position past the end of the new list, lands in the outer catch, and
	 * the container stays empty because it was cleared first.
	 */
	public void getPlanNameResponce(String result) {

		Log.d("test", "response string is=>" + result);
		try {
			
			/*
			 * Parse the response into UserPlannedMealBean objects and keep
			 * them all in a list for further use
			 */
			if (middlelay != null) {
				middlelay.removeAllViews();
			}

			PlanActivity.mUserPlannedMealBeansList = new ArrayList<UserPlannedMealBean>();

			JSONArray mealArray = new JSONArray(result);
			for (int i = 0; i < mealArray.length(); i++) {
				UserPlannedMealBean currentUserPlanedMeal = new UserPlannedMealBean();
				JSONObject mealObject = mealArray.getJSONObject(i);
				currentUserPlanedMeal.setMealID(mealObject.getString("MealID"));
				currentUserPlanedMeal.setMealName(mealObject.getString("MealName"));
				currentUserPlanedMeal.setMealTypeID(mealObject.getString("MealTypeID"));
				// MealNotes is optional: a missing or malformed array only skips notes for this
				// meal, which is still added to the list.
				try {
					JSONArray joNotes = mealObject.getJSONArray("MealNotes");
					List<MealNoteBean> listMealNote = new ArrayList<MealNoteBean>();
					for (int k = 0; k < joNotes.length(); k++) {
						Log.d("test", "Add notes position is" + k);
						JSONObject noteObject = joNotes.getJSONObject(k);
						MealNoteBean mealNote = new MealNoteBean(noteObject);
						// MealCode and MealNote are read again and set on the bean, so these two
						// fields always follow the JSON keys, whatever the constructor did.
						int mealCode = noteObject.getInt("MealCode");
						String mealNoteText = noteObject.getString("MealNote");
						Log.i("log_tag", "MealNote : " + mealNoteText);
						mealNote.setMealCode(mealCode);
						mealNote.setMealNote(mealNoteText);
						listMealNote.add(mealNote);
						Log.d("LOG_TAG", listMealNote.toString());
					}
					currentUserPlanedMeal.setMealNoteArray(listMealNote);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// MealItems is required: getJSONArray throws when it is absent, which ends the
				// whole parse in the outer catch and leaves out this meal and all later ones.
				JSONArray joItems = mealObject.getJSONArray("MealItems");
				List<MealItemsBean> listMealItem = new ArrayList<MealItemsBean>();
				for (int k = 0; k < joItems.length(); k++) {

					JSONObject itemObject = joItems.getJSONObject(k);
					MealItemsBean mealItem = new MealItemsBean(itemObject);

					listMealItem.add(mealItem);
				}
				currentUserPlanedMeal.setMealItemArray(listMealItem);

				PlanActivity.mUserPlannedMealBeansList
						.add(currentUserPlanedMeal);

			}

			// Goes through the missing-food check rather than drawing at once, so foods absent
			// from the local database are fetched first.
			setListItemMissing(PlanActivity.mUserPlannedMealBeansList
					.get(PlanActivity.position));
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}

	private UserPlannedMealBean userPlannedMealBean;

	/**
	 * Builds the header and item rows for slots 5 down to 0 and then updates the planned and
	 * recommended calorie views. For each slot, the slot's items are added first and its header
	 * last, so the header ends up on top of its items.
	 */
	private void setListItem(UserPlannedMealBean currentUserPlanedMeal) {

		userPlannedMealBean = currentUserPlanedMeal;
		
		// Every row is inserted at the top of the container, so the items are walked from the
		// last to the first, which keeps the server order on screen (the bean is not changed).
		// Holds one note per slot, indexed by MealCode 0 to 5. Codes outside 0 to 5 are ignored,
		// and when two notes share a code the later one wins.
		mealnote = new String[6];
		for (int i = 5; i >= 0; i--) {

			// Add Notes========
			for (int j = 0; j < currentUserPlanedMeal.getMealNoteArray().size(); j++) {
				if (i == currentUserPlanedMeal.getMealNoteArray().get(j).getMealCode()) {
					mealnote[i] = currentUserPlanedMeal.getMealNoteArray().get(j).getMealNote();
				}
			}
			// Add Items======
			totalCalories = 0.0;
			// Every item in the plan is scanned once per slot and only those whose MealCode
			// matches the slot are drawn.
			for (int j = currentUserPlanedMeal.getMealItemArray().size() - 1; j >= 0; j--) {
				if (i == currentUserPlanedMeal.getMealItemArray().get(j).getMealCode()) {
					db.openDataBase();
					//------------------------Get food name, description and calorie data from the local db-------------------
					Cursor planListData = db.getPlanListData(currentUserPlanedMeal.getMealItemArray().get(j).getFoodID(),
							currentUserPlanedMeal.getMealItemArray().get(j).getMeasureID());

					if (planListData.getCount() != 0) {
						if (planListData.moveToFirst()) {
							do {
								String foodName = planListData.getString(planListData.getColumnIndex("Name"));
								String foodServings = currentUserPlanedMeal
										.getMealItemArray().get(j).getNumberOfServings();
								String foodDescription = planListData.getString(planListData
										.getColumnIndex("Description"));

								String foodCategoryID = planListData.getString(planListData.getColumnIndex("CategoryID"));
								String foodRecipeID = planListData.getString(planListData.getColumnIndex("RecipeID"));
								String foodFoodURL = planListData.getString(planListData.getColumnIndex("FoodURL"));

								// Five comma-joined fields: food, measure, meal, meal code,
								// servings. addItem appends the position, and the click handler
								// reads field 3 as the meal code. For example, "12,4,77,2,1.5"
								// gets the tag "12,4,77,2,1.5,9", and tagParts[3] is "2".
								String foodKey = currentUserPlanedMeal.getMealItemArray().get(j).getFoodID() + ","
										+ currentUserPlanedMeal.getMealItemArray().get(j).getMeasureID() + ","
										+ currentUserPlanedMeal.getMealID() + ","
										+ currentUserPlanedMeal.getMealItemArray().get(j).getMealCode() + ","
										+ currentUserPlanedMeal.getMealItemArray().get(j).getNumberOfServings();

								// Calories = servings × Calories × (GramWeight / 100) /
								// ServingSize. For example, 2 servings of a food with Calories 50,
								// GramWeight 200 and ServingSize 1 give 2 × 50 × 2 / 1 = 200. With
								// ServingSize 0 the double division gives Infinity or NaN, and
								// that value flows into the totals.
								double itemCalories=Double.parseDouble(currentUserPlanedMeal.getMealItemArray().get(j).getNumberOfServings())
										* (planListData.getDouble(planListData.getColumnIndex("Calories")) *(planListData.getDouble(planListData.getColumnIndex("GramWeight"))/100d)/planListData.getDouble(planListData.getColumnIndex("ServingSize")));

								String foodID = currentUserPlanedMeal.getMealItemArray().get(j).getFoodID();

								totalCalories +=itemCalories;

								addItem(foodName, "Serving: " + foodServings + "-" + foodDescription, foodKey,
										middlelay, 2, "", foodID, foodCategoryID, foodRecipeID, foodFoodURL);
							} while (planListData.moveToNext());
						}
					}
					else if(planListData.getCount() == 0){
						String foodKey = currentUserPlanedMeal.getMealItemArray().get(j).getFoodID() + ","
								+ currentUserPlanedMeal.getMealItemArray().get(j).getMeasureID() + ","
								+ currentUserPlanedMeal.getMealID() + ","
								+ currentUserPlanedMeal.getMealItemArray().get(j).getMealCode() + ","
								+ currentUserPlanedMeal.getMealItemArray().get(j).getNumberOfServings();

						String foodID = currentUserPlanedMeal.getMealItemArray().get(j).getFoodID();
						String foodCategoryID = currentUserPlanedMeal.getMealItemArray().get(j).getCategoryID();
						String foodRecipeID = currentUserPlanedMeal.getMealItemArray().get(j).getRecipeID();
						String foodURL = currentUserPlanedMeal.getMealItemArray().get(j).getFoodURL();

						double itemCalories= 0;
						totalCalories +=itemCalories;

						addItem("Invalid", "", foodKey, middlelay, 2, "", foodID, foodCategoryID, foodRecipeID, foodURL);

					}
					// The cursor is closed once per matching item, after every row has been used.
					planListData.close();
				}
			}
			// totalCalories was reset at the start of this slot, so the header shows only this
			// slot's calories, rounded.
			addItem(groupArray[i],
					"Calories "
							+ Math.round(totalCalories)+" ",
					"", middlelay, 1, mealnote[i], "", "", "", "");
			// plannedCalories accumulates across calls; only onResume zeroes it.
			plannedCalories += totalCalories;
		}

		// Shows the plan total rounded to a whole number, for example 1234.6 becomes "1235".
		txtPlanned.setText("" + Math.round(plannedCalories));
		txtHeader.setText(currentUserPlanedMeal.getMealName());
		
		getRecommendedCalories();
	}

	/**
	 * Queue of food IDs with no local row, consumed from the front by getMissingFood. A food that
	 * appears twice in a plan is queued and fetched twice.
	 */
	List<String> missingFoodKey = new ArrayList<String>();
	
	/**
	 * Checks every item of the plan, whatever its slot, against the local database by food and
	 * measure. Only the food ID of a missing pair is queued. If the queue ends up empty the plan
	 * is drawn at once; otherwise drawing waits for the fetch chain to finish.
	 */
	private void setListItemMissing(UserPlannedMealBean currentUserPlanedMeal) {

		userPlannedMealBean = currentUserPlanedMeal;
		
		db.openDataBase();
		missingFoodKey.clear();
		
		for (int j = 0; j < currentUserPlanedMeal.getMealItemArray().size(); j++) { 
		
			// Each cursor is used only for its count and is closed straight after.
			Cursor planListData = db.getPlanListData(currentUserPlanedMeal.getMealItemArray().get(j).getFoodID(),
						currentUserPlanedMeal.getMealItemArray().get(j).getMeasureID());
				
				if(planListData.getCount() == 0){			
					
					// Foods missing locally are fetched one by one
					missingFoodKey.add(currentUserPlanedMeal.getMealItemArray().get(j).getFoodID());
				}
				
				planListData.close();
		}
		
		if(missingFoodKey.size()>0){
			getMissingFood();
		}else{
			setListItem(currentUserPlanedMeal);
		}
		
		
	}
	
	/**
	 * Sends one GetFoodNew request for the food at the head of the queue and then removes it. The
	 * caller must make sure the queue is not empty, because get(0) throws on an empty list; both
	 * callers check its size first.
	 */
	private void getMissingFood() {
		
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		List<PropertyInfo> params;
		params = new ArrayList<PropertyInfo>();
		PropertyInfo pi = new PropertyInfo();
		pi.setName("UserID");
		pi.setValue(pref.getString("UserID", ""));
		pi.setType(String.class);
		params.add(pi);
		pi = new PropertyInfo();
		pi.setName("AuthKey");
		pi.setValue(pref.getString("Token", ""));
		pi.setType(String.class);
		params.add(pi);
		
		pi = new PropertyInfo();
		pi.setName("FoodKey");
		pi.setValue(missingFoodKey.get(0));
		pi.setType(String.class);
		params.add(pi);

		new SOAPcallrequest(PlanListActivity.this, "Syncing....", "MissingFood", params, "GetFoodNew");
		// The head is removed as soon as the request is made, so by the time the reply arrives the
		// queue already holds only the foods still to fetch.
		missingFoodKey.remove(0);
	}

	/**
	 * Stores each food object from the reply in the local tables, then either requests the next
	 * queued food or draws the saved plan. The queue check sits outside the try, so a
	 * JSONException skips the rest of this reply but the chain still goes on. Foods that still
	 * have no local row are drawn as "Invalid".
	 */
	public void getGetFoodResponce(String result) {

		try {

			JSONArray jArry = new JSONArray(result);

			for (int i = 0; i < jArry.length(); i++) {

				JSONObject jobj = jArry.getJSONObject(i);
				
				// A new helper is created for each object, using the context set in onCreate.
				DownSyncHelper  downsync= new DownSyncHelper(context);
				downsync.setMissingFoodsTable(context,jobj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(missingFoodKey.size()>0){
			getMissingFood();
			
		}else{
			setListItem(userPlannedMealBean);
		}
	}
	
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Inflates this screen into containerLayout, which comes from ContainerActivity.
			getLayoutInflater().inflate(
					R.layout.activity_plan_list, containerLayout);

			// The menu button toggles the menu card. Each time the card is shown, the menu views
			// are looked up again and their navigation handlers are attached again.
			menuBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					CardView cardView = (CardView) findViewById(R.id.new_card_main);
					cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);

					if(cardView.getVisibility()==View.VISIBLE){

						Log.e("True","trueeee");
						imageViewToday = (ImageView) findViewById(R.id.imageViewToday);
						imageViewGoal = (ImageView) findViewById(R.id.imageViewGoal);
						imageViewLog = (ImageView) findViewById(R.id.imageViewLog);
						imageViewPlan = (ImageView) findViewById(R.id.imageViewPlan);
						imageViewSetting = (ImageView) findViewById(R.id.imageViewSetting);
						imageViewMymoves = (ImageView) findViewById(R.id.imageViewMymoves);
						hometxt = (TextView) findViewById(R.id.home_txt);
						weighttxt = (TextView) findViewById(R.id.weight_txt);
						journaltxt = (TextView) findViewById(R.id.journal_txt);
						plannedtxt = (TextView) findViewById(R.id.planned_txt);
						workouttxt = (TextView) findViewById(R.id.workout_txt);
						line1 = (LinearLayout) findViewById(R.id.bottomlinear1);
						line2 = (LinearLayout) findViewById(R.id.bottomlinear2);
						line3 = (LinearLayout) findViewById(R.id.bottomlinear3);
						line4 = (LinearLayout) findViewById(R.id.bottomlinear4);
						line5 = (LinearLayout) findViewById(R.id.bottomlinear5);
						line6 = (LinearLayout) findViewById(R.id.bottomlinear6);

						// When the stored "Switch" value is "MyMoves", line6 is shown; otherwise
						// line5 is hidden.
						if(pref.getString("Switch","").equals("MyMoves")){

							Log.e("mymoves==>",pref.getString("Switch",""));
							line6.setVisibility(View.VISIBLE);
						}else{
							Log.e("mymovesss==>",pref.getString("Switch",""));
							line5.setVisibility(View.GONE);
						}
						if(plannedtxt!=null){

							// Marks the plan entry as the current screen.
							plannedtxt.setTextColor(Color.parseColor("#E69800"));
							imageViewPlan.setColorFilter(getResources()
									.getColor(R.color.newyellow));
						}

						if (line1 != null) {
							// Each navigation entry starts its screen with CLEAR_TOP, sets
							// IS_NEW_ACTIVITY and finishes this activity. The handlers read
							// context, which is assigned later in onCreate but before any click
							// can happen.
							line1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent(context,
											MainActivityNews.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
									IS_NEW_ACTIVITY = true;
									finish();
								}
							});
						}
						if (line2 != null) {
							line2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent(context,
											MyGoalActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
									IS_NEW_ACTIVITY = true;
									finish();
								}
							});
						}
						if (line3 != null) {
							line3.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent(context,
											MyLogActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
									ContainerActivity.IS_NEW_ACTIVITY = true;
									finish();
								}
							});
						}
						if (line4 != null) {
							line4.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent(context,
											PlanActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
									IS_NEW_ACTIVITY = true;
									finish();
								}
							});
						}

						if (line5 != null) {
							line5.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent(context,
											MymovesActivityy.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
									IS_NEW_ACTIVITY = true;
									finish();
								}
							});
						}
						if (line6 != null) {
							line6.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent(context,
											SettingActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
									IS_NEW_ACTIVITY = true;
									finish();
								}
							});
						}
					}
				}
			});

			// Clicking the root layout hides the menu card
			ConstraintLayout cl = findViewById(R.id.constraint_layout_main);
			// The handler toggles and then hides, so the card always ends hidden: visible becomes
			// gone and stays gone, and gone becomes visible and then gone again.
			cl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.e("Click","Success");
					CardView cardView = (CardView) findViewById(R.id.new_card_main);
					cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);

					if(cardView.getVisibility()==View.VISIBLE){


						cardView.setVisibility(View.GONE);}
				}
			});

			// context, db and pref must be set before initControls, because drawing rows there
			// uses the database, the preferences and the context.
			context = this;
			db = ((MyApplication) getApplication()).getDBHelperObject();
			pref = getSharedPreferences("pref", MODE_PRIVATE);
			initControls();

		}

		private void initControls() {

			middlelay = (ViewGroup) findViewById(R.id.container);
			txtRecommended = (TextView) findViewById(R.id.textViewRecomdedCal);
			txtHeader = (TextView) findViewById(R.id.textView1);
			txtPlanned = (TextView) findViewById(R.id.textViewRemainingCal);
			btnShare = (ImageView) findViewById(R.id.buttonCart);

			// Draws straight away from the list PlanActivity already holds. onResume refetches
			// only when exchangeFlag is set.
			if (PlanActivity.mUserPlannedMealBeansList != null
					&& PlanActivity.mUserPlannedMealBeansList.size() != 0) {
				userPlannedMealBean = PlanActivity.mUserPlannedMealBeansList
						.get(PlanActivity.position);
				
				setListItemMissing(PlanActivity.mUserPlannedMealBeansList
						.get(PlanActivity.position));
			}

			// The share icon opens the action list from dialogArray.
			btnShare.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							PlanListActivity.this);
					builder.setTitle("Select Action");
					builder.setItems(dialogArray,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int item) {
									startChosenAction(item);
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}

			});

		}

		/**
		 * Opens a date dialog for logging the whole plan. The Yes button of the confirmation logs
		 * every item of userPlannedMealBean on the chosen day. The confirmation text reads sDate
		 * when the dialog button is pressed, so it shows the last date set by the picker.
		 */
		private void getDate() {
			final Dialog dialog = new Dialog(PlanListActivity.this);
			dialog.setContentView(R.layout.custome_dialog);
			dialog.setTitle("Select Log completedExceriseDates");

			final DatePicker datePicker = (DatePicker) dialog
					.findViewById(R.id.datePicker1);
			final Button button = (Button) dialog.findViewById(R.id.button1);
			// Must run before datePicker.init so that the picker, sDate and timeLog all start from
			// the current day.
			onPrepareDialog(datePicker);
			datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH), mDateSetListener);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog.isShowing())
						dialog.dismiss();

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Confirm Log Date");
					builder.setMessage("You are about to add this meal to: " + sDate+ "\n\n Is this correct?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// addToLog is called once per item, and each call
											// finds or creates the day's meal on its own.
											for (int j = 0; j < userPlannedMealBean.getMealItemArray().size(); j++) { 
												addToLog(sDate, j, timeLog);
											}
										}
									}).setNegativeButton("No", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
												}
											});
					AlertDialog alert = builder.create();
					alert.show();

				}
			});
			dialog.show();
		}

		/**
		 * Kept in a field because the confirmation listener reads it only after the dialogs have
		 * been shown.
		 */
		int mealCodeDateSelected = 0;
		/**
		 * Works like getDate, but logs only the items whose MealCode equals mealCode, the slot
		 * index taken from groupArray.
		 */
		private void getDateForMealPlan(int mealCode) {
			mealCodeDateSelected = mealCode;
			final Dialog dialog = new Dialog(PlanListActivity.this);
			dialog.setContentView(R.layout.custome_dialog);
			dialog.setTitle("Select Log completedExceriseDates");

			final DatePicker datePicker = (DatePicker) dialog
					.findViewById(R.id.datePicker1);
			final Button button = (Button) dialog.findViewById(R.id.button1);
			onPrepareDialog(datePicker);
			datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH), mDateSetListener);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog.isShowing())
						dialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Confirm Log Date");
					builder.setMessage("You are about to add this meal to: " + sDate+ "\n\n Is this correct?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											for (int j = 0; j < userPlannedMealBean.getMealItemArray().size(); j++) { 
												if (userPlannedMealBean.getMealItemArray().get(j).getMealCode() == mealCodeDateSelected) {
													addToLog(sDate, j, timeLog);
												}
											}
										}
									}).setNegativeButton("No", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
												}
											});
					AlertDialog alert = builder.create();
					alert.show();

				}
			});
			dialog.show();
		}
		
		/**
		 * Resets c to the current time and sets the picker, sDate ("yyyy-MM-dd") and timeLog to
		 * match, so each dialog starts on today rather than on an earlier pick.
		 */
		protected void onPrepareDialog(DatePicker datePicker) {
			Calendar curTime = Calendar.getInstance();
			c.setTimeInMillis(curTime.getTimeInMillis());

			datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sDate = sdf.format(c.getTime());
			timeLog = c.getTimeInMillis();
		}

		private String sDate;
		/**
		 * Each picker change writes year, month and day into c and then refreshes sDate and
		 * timeLog; the time of day stays as set by onPrepareDialog.
		 */
		private DatePicker.OnDateChangedListener mDateSetListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker datePicker, int year, int monthOfYear,
					int dayOfMonth) {
				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, monthOfYear);
				c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateTimeAfter();
			}
		};

		private void updateTimeAfter() {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sDate = sdf.format(c.getTime());
			timeLog = c.getTimeInMillis();
		}

		/**
		 * item follows dialogArray. 0 logs the plan through a date dialog; any other value opens
		 * AddToLogActivity for this plan with request code 206.
		 */
		private void startChosenAction(int item) {

			// Entry 0 logs the plan through a date dialog. Any other entry opens AddToLogActivity
			// with the current time, the plan's MealID and the plan-section marker.
			if (item == 0) {
				getDate();

			} else {
				Calendar cal = Calendar.getInstance();
				Intent i = new Intent(context, AddToLogActivity.class);
				i.putExtra("MyDateMilies", cal.getTimeInMillis());
				i.putExtra("PlanMealID", userPlannedMealBean.getMealID());
				i.putExtra("SEPARATE", SplashActivity.CALL_PLAN_SECTION);
				startActivityForResult(i, 206);
				ContainerActivity.IS_NEW_ACTIVITY = true;

			}

		}

		/**
		 * Shows column 0 of the goal data as the recommended calories. Any exception is logged and
		 * leaves txtRecommended unchanged.
		 */
		private void getRecommendedCalories() {

			try {
				
				db.openDataBase();
				Cursor cursor = db.getGoalData();
				txtRecommended.setText(cursor.getString(0));// recommended calories from the local goal data
				cursor.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Inflates a plan row and adds it at the top of the container.
		 *
		 * @param foodKey tag data of the row: food, measure, meal, meal code and servings
		 * @param foodID food id of the row, empty for group rows
		 */
		private void addItem(final String txtFirstSt, final String txtSecondSt, String foodKey,
				ViewGroup headerLayout, final int rowType, String note, String foodID, String foodCategoryID, String foodRecipeID, String foodFoodURL) {

			// rowType 1 is a slot header and any other value is a food row. The FLAVOUR_PRODIETS
			// comparison picks between the two ways of building rows below.
			if("upperhandnewuiplus".equals(FLAVOUR_PRODIETS)) {
				final ViewGroup newView;
				if (rowType == 1) {
					newView = (ViewGroup) LayoutInflater.from(this).inflate(
							R.layout.plan_group_listitem, middlelay, false);
				} else {
					newView = (ViewGroup) LayoutInflater.from(this).inflate(
							R.layout.plan_child_listitem_prodiet, middlelay, false);
				}

				final String foodKeyRow = foodKey;

				LinearLayout rawLayout = (LinearLayout) newView
						.findViewById(R.id.rawLay);
				rawLayout.setClickable(true);
				// The tag is foodKey plus the position, or "" when the second text is empty. A
				// header's foodKey is "", so its tag is like ",5"; its click handler does nothing
				// anyway because rowType is 1.
				rawLayout.setTag(foodKeyRow + "," + itemPosition);

				if (txtSecondSt.length() == 0) {

					rawLayout.setTag("");
				}

				else {
					rawLayout.setTag(foodKeyRow + "," + itemPosition);
				}

				if (rowType == 1) {
					EditText editMealNote = (EditText) newView
							.findViewById(R.id.editMealNote);
					if (note != null && !note.equalsIgnoreCase("")) {

						editMealNote.setText(note);
						editMealNote.setVisibility(View.VISIBLE);
					} else {
						editMealNote.setVisibility(View.GONE);
					}
				}

				TextView txtFirst = (TextView) newView
						.findViewById(R.id.textView1);
				txtFirst.setFocusable(true);
				txtFirst.setClickable(true);
				final TextView txtSecond = (TextView) newView
						.findViewById(R.id.textViewSecond);

				txtSecond.setFocusable(false);
				txtSecond.setClickable(false);

				txtSecond.setText(txtSecondSt);
				txtFirst.setText(txtFirstSt);

				Log.e("LOG_TAG","food_id_row--"+foodID);
				if (!foodID.isEmpty()) {

					// For food IDs in this range, the name becomes a link that opens a browser on
					// a page built from the food ID and the stored "UniqueURL" value, with that
					// value left off when it is empty.
					if (Integer.parseInt(foodID) >= 3347199 && Integer.parseInt(foodID) <= 3347202){
						String uniqURLForScript = pref.getString("UniqueURL","");

						SpannableString ss = new SpannableString(txtFirstSt);
						ClickableSpan clickableSpan = new ClickableSpan() {
							@Override
							public void onClick(View textView) {
								String uniqueLinks;
								if (uniqURLForScript.isEmpty()){
									uniqueLinks = "https://plans.example/jlp/" + foodID + "/";
								}else{
									uniqueLinks = "https://plans.example/jlp/" + foodID + "/" + uniqURLForScript;
								}
								Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uniqueLinks));
								startActivity(browseIntent);
								ContainerActivity.IS_NEW_ACTIVITY = true;
							}
						};
						ss.setSpan(clickableSpan, 0, txtFirstSt.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						txtFirst.setText(ss);
						txtFirst.setMovementMethod(LinkMovementMethod.getInstance());
						txtFirst.setHighlightColor(Color.TRANSPARENT);
					}
				}


				// Tapping a food row with a non-empty tag stores field 3 of the tag as
				// PlanActivity.selectedMealCode and opens the plan details screen with the whole
				// tag as "FoodPk". It then hides the menu card with the same toggle-then-hide
				// steps.
				rawLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (rowType != 1) {
							if (v.getTag() != "") {
								String[] tagParts = v.getTag().toString().split(",");
								Log.e("Commit", tagParts.toString());

							PlanActivity.selectedMealCode =Integer.parseInt(tagParts[3]);
								Intent plndetails = new Intent(PlanListActivity.this, PlanDetailsActivityAmit.class);

								plndetails.putExtra("FROM",SplashActivity.MY_LOG_EDIT_EXERCISE);
								plndetails.putExtra("FoodPk", v.getTag() + "");
								plndetails.putExtra("MyDateMilies",Calendar.getInstance().getTimeInMillis());


								startActivity(plndetails);
								CardView cardView = (CardView) findViewById(R.id.new_card_main);
								cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE
										: View.VISIBLE);
								if(cardView.getVisibility()==View.VISIBLE){
									cardView.setVisibility(View.GONE);
								}
							}
						}
					}
				});

				if (rowType == 1) {
					// Tapping a header's calorie text maps its title back to a groupArray index
					// and opens the date dialog for that slot only.
					txtSecond.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {


							for (int i = 0; i < groupArray.length; i++) {

								if (txtFirstSt.equalsIgnoreCase(groupArray[i])) {

									Log.e("Commit","Index:  "+i);
									getDateForMealPlan(i);

								}
							}
						}
					});
				}
				// The position is counted before the view is inserted at the top, so the next
				// row's tag gets the next number.
				itemPosition++;
				middlelay.addView(newView, 0);
			}else{

				final ViewGroup newView;
				if (rowType == 1) {
					newView = (ViewGroup) LayoutInflater.from(this).inflate(
							R.layout.plan_group_listitem, middlelay, false);
				} else {
					newView = (ViewGroup) LayoutInflater.from(this).inflate(
							R.layout.plan_child_listitem, middlelay, false);
				}

				final String foodKeyRow = foodKey;
				final String categoryIdRow = foodCategoryID;

				LinearLayout rawLayout = (LinearLayout) newView
						.findViewById(R.id.rawLay);
				rawLayout.setClickable(true);

				if (txtSecondSt.length() == 0) {

					rawLayout.setTag("");
				}

				else {
					rawLayout.setTag(foodKeyRow + "," + itemPosition);
				}

				if (rowType == 1) {
					EditText editMealNote = (EditText) newView
							.findViewById(R.id.editMealNote);
					if (note != null && !note.equalsIgnoreCase("")) {

						editMealNote.setText(note);
						editMealNote.setVisibility(View.VISIBLE);
					} else {
						editMealNote.setVisibility(View.GONE);
					}
				}

				TextView txtFirst = (TextView) newView
						.findViewById(R.id.textView1);
				txtFirst.setFocusable(false);
				txtFirst.setClickable(false);
				final TextView txtSecond = (TextView) newView
						.findViewById(R.id.textViewSecond);

				txtSecond.setFocusable(false);
				txtSecond.setClickable(false);

				if (!foodID.isEmpty()) {

					// The "name" value in the "prefname" store is the base used to build recipe
					// PDF links.
					String uniqName = context.getSharedPreferences("prefname", context.MODE_PRIVATE).getString("name","");

					// foodcategory acts as three states: true for category "66" (recipe PDF),
					// false for other categories (FoodURL), and null when there is no usable link.
					// For example, with base "b" and recipe ID "512", the link is
					// "b/PDFviewer.aspx?ReportName=CustomRecipe&ID=512".
					if (categoryIdRow != null){
						// null marks a row without a link
						Boolean foodcategory = categoryIdRow.equals("66");
						String foodURL;
						if (foodcategory){
							String recipeIdRow = foodRecipeID;

							// The recipe ID must not be "null", empty or "0", and the base must be
							// set; otherwise the row gets no link.
							if (uniqName.equals(null)|| uniqName.isEmpty() || recipeIdRow.equals("null")||recipeIdRow.isEmpty() || recipeIdRow.equals("0")) {
								foodURL = "";
								foodcategory = null;
							}else{
								foodURL = uniqName + "/PDFviewer.aspx?ReportName=CustomRecipe&ID=" + recipeIdRow;
							}
						}else {
							String iconURL = foodFoodURL;
							// A null FoodURL or the value "www" means the food has no link.
							if (iconURL != null && !iconURL.equals("www")){
								foodURL = iconURL;
							}else{
								foodURL = "";
								foodcategory = null;
							}
						}

						if (foodcategory == null){
							// Rows with no local data are labelled "Invalid" by setListItem and
							// shown here as a support message.
							if (txtFirstSt.equals("Invalid")) {
								txtFirst.setText("Invalid Food, Contact Support");
							}else {
								txtFirst.setText(txtFirstSt);
							}
						}else{
							final String linkURL = foodURL;
							SpannableString ss = new SpannableString(txtFirstSt);
							ClickableSpan clickableSpan = new ClickableSpan() {
								@Override
								public void onClick(View textView) {
									// PDF links are first offered to a viewer app with the
									// "application/pdf" type. If that start throws, the in-app
									// PdfViewerScreen opens the same link. Other links open with
									// ACTION_VIEW, and a missing handler is caught.
									if (linkURL.contains("PDFviewer")) {
										try {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setDataAndType(Uri.parse(linkURL), "application/pdf");
											context.startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
											Log.e("PDF", "PDF Error: " + e.getMessage());
											Intent intent = new Intent(context, PdfViewerScreen.class);
											intent.putExtra("pdfUrl", linkURL);
											startActivity(intent);
										}
									}else{
										Intent browsable = new Intent(Intent.ACTION_VIEW);
										browsable.setData(Uri.parse(linkURL));
										try {
											context.startActivity(browsable);
										} catch (ActivityNotFoundException e) {
											e.printStackTrace();
										}
									}
								}
								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									// Keeps linked names underlined.
									ds.setUnderlineText(true);
								}
							};
							ss.setSpan(clickableSpan, 0, txtFirstSt.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							txtFirst.setText(ss);
							txtFirst.setMovementMethod(LinkMovementMethod.getInstance());
							txtFirst.setHighlightColor(Color.TRANSPARENT);
						}
					}else{
						txtFirst.setText(txtFirstSt.equals("Invalid") ? "Invalid Food, Contact Support" : txtFirstSt);
					}
				}else{
					txtFirst.setText(txtFirstSt);
				}

				txtSecond.setText(txtSecondSt);

				// The second line is hidden when empty, as on "Invalid" rows.
				if (txtSecondSt.length() == 0) {

					txtSecond.setVisibility(View.GONE);
				}

				else {

					txtSecond.setVisibility(View.VISIBLE);
				}

				rawLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (rowType != 1) {

							if (v.getTag() != "") {
								String[] tagParts = v.getTag().toString().split(",");
								// Field 3 of the tag is the meal code, as set in setListItem's
								// foodKey.
								PlanActivity.selectedMealCode =Integer.parseInt(tagParts[3]);

								Intent plndetails = new Intent(PlanListActivity.this, PlanDetailsActivityAmit.class);

								plndetails.putExtra("FROM",SplashActivity.MY_LOG_EDIT_EXERCISE);
								plndetails.putExtra("FoodPk", v.getTag() + "");
								plndetails.putExtra("MyDateMilies",Calendar.getInstance().getTimeInMillis());


								startActivity(plndetails);
								ContainerActivity.IS_NEW_ACTIVITY = true;

								CardView cardView = (CardView) findViewById(R.id.new_card_main);
								cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE
										: View.VISIBLE);
								if(cardView.getVisibility()==View.VISIBLE){
									cardView.setVisibility(View.GONE);
								}
							}
						}

					}
				});

				if (rowType == 1) {
					txtSecond.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							for (int i = 0; i < groupArray.length; i++) {

								if (txtFirstSt.equalsIgnoreCase(groupArray[i])) {

									Log.e("Commit","Index:  "+i);
									getDateForMealPlan(i);

								}
							}
						}
					});
				}
				itemPosition++;
				middlelay.addView(newView, 0);
			}

		}

		/**
		 * Adds one planned item to the local food log of the given day.
		 */
		private void addToLog(String dateToDisplay, int position, long timeLog) {

			String timestamp = "";
			try{
				final Calendar c = Calendar.getInstance();
				c.setTimeInMillis(timeLog);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The food log timestamp is the chosen date with the time of day held by c,
				// formatted as "yyyy-MM-dd HH:mm:ss".
				timestamp = sdf.format(c.getTime());
			}catch(Exception e){
				e.printStackTrace();
			}
			
			String logFoodID = userPlannedMealBean.getMealItemArray().get(position).getFoodID();
			String logMealCode = userPlannedMealBean.getMealItemArray().get(position).getMealCode() + "";
			// These parses are outside any try, so a non-numeric measure ID or servings value
			// makes addToLog throw before anything is written.
			int logMeasureID = Integer.parseInt(userPlannedMealBean.getMealItemArray().get(position).getMeasureID());
			Double logNumberOfServings = Double.parseDouble(userPlannedMealBean.getMealItemArray().get(position).getNumberOfServings());
			String mealsCreatedAt = "";

			db.openDataBase();
			
			//----------------MealID of a meal already logged on that day
			int MealID = 0;
			try{
			String startTime ="";
			String endTime = "";
			try{
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(timeLog);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The day's bounds run from 00:00:00 to 23:59:59 on the chosen date.
			startTime = sdf.format(c.getTime()) + " 00:00:00";
			endTime = sdf.format(c.getTime()) + " 23:59:59";
			}catch(Exception e){
				e.printStackTrace();
			}
			Cursor myMeals = db
					.getMealQuery(startTime, endTime);
			if (myMeals.getCount() != 0) {

				if (myMeals.moveToFirst()) {
					do {
						// When several meals match, the MealID of the last row is used.
						MealID = Integer.parseInt(myMeals.getString(myMeals.getColumnIndex("MealID")))	;
						
					} while (myMeals.moveToNext());
				}
			} 

			myMeals.close();
			
			
			}catch(Exception e){
				e.printStackTrace();
				// Any failure in the lookup falls back to 0, which leads to creating a new meal.
				MealID = 0;
			}
			
			if (MealID == 0) {
				// Insert New meals
				
				int minMealID = 0;
				try {
					Cursor getMinmealId = db.getMinMealQuery();
					if (getMinmealId.getCount() != 0) {
						
						if (getMinmealId.moveToFirst()) {
							do {
								try {
									minMealID = Integer.parseInt(getMinmealId.getString(getMinmealId
											.getColumnIndex("MealID")))	;
								} catch (Exception e) {
									e.printStackTrace();
									minMealID = 0;
								}
							} while (getMinmealId.moveToNext());
						}
					}

					getMinmealId.close();

					// a new local meal gets a negative id below the current minimum
					MealID = minMealID - 1 >= 0 ? -1 : minMealID - 1;
				} catch (Exception e) {
					// If the query fails, the last minimum read is used, which is 0 when nothing
					// was read.
					MealID = minMealID;
					e.printStackTrace();
				}

			}

			//---------------Store the MealID and timestamp in the local food log
			try {
				// A failed insert here is only logged, and the item insert below is still
				// attempted with the same MealID.
				db.insertIntoFoodLog(MealID, timestamp);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error", "insert food log   "+ e);
			}
			
			//-----------------------Store the item in the local food log items----------------
			try {
				final Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// mealsCreatedAt records the current clock time, not the chosen log date.
				mealsCreatedAt = sdf.format(c.getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// The measure ID goes back in as text and the servings as a Double, keyed to the
				// same MealID as the food log row.
				db.insertIntoFoodLogItems(MealID, logFoodID, logMealCode, logMeasureID + "",
						logNumberOfServings, mealsCreatedAt);

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error", "insert food log   "+ e);
			}

		}
	
}
