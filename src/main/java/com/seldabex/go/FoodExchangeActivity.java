/*
 * Fetches a list of substitute foods for one food from a SOAP service, shows them in a list with a
 * name filter, and returns the picked food to the caller as an AllFoodsBean result. onCreate reads
 * the food key, measure id and gram weight from the intent extras, builds the views in
 * initControls, then sends the request. getExchangeItemsForFoodResponce fills mFoodsBeansArray and
 * the index list data, which the adapter and the search filter both read. On a pick, a food
 * already in the local database is returned at once. Otherwise it is fetched with getMissingFood
 * and stored by getGetFoodResponce, which then starts threadPost; that thread picks the measure
 * whose gram weight is nearest the requested one and returns the result.
 */
package com.seldabex.go;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Extends ContainerActivity, whose containerLayout, menuBtn, pref, bottom-menu fields and
 * IS_NEW_ACTIVITY flag it uses; it is also the click listener for the back button.
 */
public class FoodExchangeActivity extends ContainerActivity implements View.OnClickListener{
	private ListView listViewFood;
	private TextView textViewNoResult;
	private EditText editTextSearch;
	private Button buttonBack;
	private LinearLayout searchLayout;
	private RelativeLayout headerLayout;
	private Button buttonSearchIcon;
	private Button buttonSearch;
	private Context context;
	private AllFoodAdapter allFoodAdapter;
	/**
	 * Every food parsed from the exchange response, in response order; list positions reach it
	 * only through data, and this code never clears it.
	 */
	private List<DownSyncUserFoodsBean> mFoodsBeansArray = new ArrayList<>();
	/**
	 * Indices into mFoodsBeansArray that are currently shown, in display order. The adapter's
	 * count is its size and the search watcher rebuilds it, so with foods Apple, Banana, Apricot
	 * and the search "ap" it holds 0 and 2.
	 */
	public ArrayList<Integer> data = new ArrayList<Integer>();
	private String foodkey;
	private int categoryID;
	/**
	 * Starts as the "mesureId" extra; the matching thread treats "0" as having no preset measure,
	 * and both pick paths overwrite it with the chosen measure.
	 */
	String measureId = "";
	/**
	 * Target gram weight from the "gramweight" extra; getDouble gives 0.0 when it is absent, which
	 * turns off nearest-weight matching.
	 */
	Double exchangeGramWeight;
	private TextView titleExc;
	Databasehelper db;
	/**
	 * Built by the item click handler for a food not yet stored locally, and started only by
	 * getGetFoodResponce after the fetched rows are written, so its database reads find them.
	 */
	Thread threadPost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen reuses the activity_exercise layout inside ContainerActivity's
		// containerLayout, which is why the list is found by the id listViewExercise.
		getLayoutInflater().inflate(R.layout.activity_exercise, containerLayout);
		((ConstraintLayout) findViewById(R.id.constraint_layout_main)).setOnClickListener((v) -> {
			Log.e("Click", "Success");
			CardView card = (CardView) findViewById(R.id.new_card_main);
			card.setVisibility(card.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			// a tap on the main layout always leaves the menu card hidden
			if (card.getVisibility() == View.VISIBLE) {
				card.setVisibility(View.GONE);
			}
		});
		// Toggles the menu card; each time it becomes visible the bottom-menu views are looked up
		// again and their listeners set.
		menuBtn.setOnClickListener((view) -> {
			CardView card = (CardView) findViewById(R.id.new_card_main);
			card.setVisibility(card.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			if(card.getVisibility() == View.VISIBLE) {
				Log.e("True", "trueeee");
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
				// With the default "" a missing "Switch" entry counts as not "MyMoves", which
				// hides line5 instead of showing line6.
				if (pref.getString("Switch", "").equals("MyMoves")) {
					Log.e("mymoves==>", pref.getString("Switch", ""));
					line6.setVisibility(View.VISIBLE);
				} else {
					Log.e("mymovesss==>", pref.getString("Switch", ""));
					line5.setVisibility(View.GONE);
				}
				// Colors the plan entry so it stands out from the other menu entries.
				if (plannedtxt != null) {
					plannedtxt.setTextColor(Color.parseColor("#E69800"));
					imageViewPlan.setColorFilter(getResources().getColor(R.color.newyellow));
				}

				if (line1 != null) {
					line1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// context is assigned later in onCreate, but that still happens before
							// any menu tap can run this listener. Each menu entry starts its
							// screen with FLAG_ACTIVITY_CLEAR_TOP, sets IS_NEW_ACTIVITY and
							// finishes this one.
							Intent intent = new Intent(context, MainActivityNews.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							IS_NEW_ACTIVITY = true;
							FoodExchangeActivity.this.finish();
						}
					});
				}

				if (line2 != null) {
					line2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, MyGoalActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							IS_NEW_ACTIVITY = true;
							FoodExchangeActivity.this.finish();
						}
					});
				}

				if (line3 != null) {
					line3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, MyLogActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							IS_NEW_ACTIVITY = true;
							FoodExchangeActivity.this.finish();
						}
					});
				}

				if (line4 != null) {
					line4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, PlanActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							IS_NEW_ACTIVITY = true;
							FoodExchangeActivity.this.finish();
						}
					});
				}

				if (line5 != null) {
					line5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, MymovesActivityy.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							IS_NEW_ACTIVITY = true;
							FoodExchangeActivity.this.finish();
						}
					});
				}
				if(line6 != null){
					line6.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, SettingActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							IS_NEW_ACTIVITY = true;
							FoodExchangeActivity.this.finish();
						}
					});
				}

			}
		});
		// Must be set before initControls and the request, which both use it.
		context = this;
		// The extras are read without a null check, so the caller must start this screen with
		// FoodPk, CategoryID, mesureId and gramweight in place.
		Bundle b = getIntent().getExtras();
		foodkey = b.getString("FoodPk");
		categoryID = b.getInt("CategoryID");
		measureId = b.getString("mesureId");
		exchangeGramWeight = b.getDouble("gramweight");
		data.clear();
		// The adapter created in initControls is the one the response handler notifies, so it has
		// to exist before the request is sent.
		initControls();
		callGetExchangeItemsForFood();
	}

	/**
	 * Sends four string parameters: UserID, the Token preference as AuthKey, foodkey as FoodID and
	 * the meal type of the planned meal. Without a network it shows a toast and sends nothing.
	 */
	private void callGetExchangeItemsForFood() {
		if(isNetworkAvailable()){
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			List<PropertyInfo> params = new ArrayList<>();
			PropertyInfo propertyInfo = new PropertyInfo();
			propertyInfo.setName("UserID");
			propertyInfo.setValue(pref.getString("UserID", ""));
			propertyInfo.setType(String.class);
			params.add(propertyInfo);

			propertyInfo = new PropertyInfo();
			propertyInfo.setName("AuthKey");
			propertyInfo.setValue(pref.getString("Token", ""));
			propertyInfo.setType(String.class);
			params.add(propertyInfo);

			propertyInfo = new PropertyInfo();
			propertyInfo.setName("FoodID");
			// Concatenating with "" turns a null foodkey into the text "null" instead of throwing.
			propertyInfo.setValue(foodkey + "");
			propertyInfo.setType(String.class);
			params.add(propertyInfo);

			propertyInfo = new PropertyInfo();
			propertyInfo.setName("MealTypeID");
			// Reads PlanActivity's static planned-meal list at its static position, so those must
			// already be set when this screen opens.
			propertyInfo.setValue(PlanActivity.mUserPlannedMealBeansList.get(PlanActivity.position).getMealTypeID());
			propertyInfo.setType(String.class);
			params.add(propertyInfo);

			// leave the auth token out of the log
			List<PropertyInfo> loggedParams = new ArrayList<>(params);
			loggedParams.remove(1);
			Log.e("log_tag", "params:  " + loggedParams);
			new SOAPcallrequest(context,"Please wait...","getExchangeItemsForFood",params,"GetExchangeItemsForFood");
		}else{
			Toast.makeText(context, getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Parses the "Foods" array into one DownSyncUserFoodsBean per element, with every field copied
	 * as a string. JSONObject.getString throws when a key is missing; the catch below then keeps
	 * the beans already added, and the list is still shown.
	 */
	public void getExchangeItemsForFoodResponce(String resultString) {
		Log.e("log_tag", "getExchangeItemsForFoodResponce:  "+resultString);

		try {

			JSONObject jObject = new JSONObject(resultString);
			JSONArray jExchangeFood = jObject.getJSONArray("Foods");

			if (jExchangeFood.length() > 0) {
				for (int j = 0; j < jExchangeFood.length(); j++) {
					JSONObject jProduct = jExchangeFood.getJSONObject(j);

					DownSyncUserFoodsBean userFoodsBean = new DownSyncUserFoodsBean();

					userFoodsBean.setFoodKey(jProduct.getString("FoodKey"));
					userFoodsBean.setFoodID(jProduct.getString("FoodID"));
					userFoodsBean.setCategoryID(jProduct.getString("CategoryID"));
					userFoodsBean.setCompanyID(jProduct.getString("CompanyID"));
					userFoodsBean.setUserID(jProduct.getString("UserID"));
					userFoodsBean.setName(jProduct.getString("Name"));

					userFoodsBean.setCalories(jProduct.getString("Calories"));
					userFoodsBean.setFat(jProduct.getString("Fat"));
					userFoodsBean.setSodium(jProduct.getString("Sodium"));
					userFoodsBean.setCarbohydrates(jProduct.getString("Carbohydrates"));

					userFoodsBean.setSaturatedFat(jProduct.getString("SaturatedFat"));
					userFoodsBean.setCholesterol(jProduct.getString("Cholesterol"));
					userFoodsBean.setProtein(jProduct.getString("Protein"));
					userFoodsBean.setFiber(jProduct.getString("Fiber"));
					userFoodsBean.setSugars(jProduct.getString("Sugars"));

					userFoodsBean.setPot(jProduct.getString("Pot"));
					userFoodsBean.setA(jProduct.getString("A"));
					userFoodsBean.setThi(jProduct.getString("Thi"));
					userFoodsBean.setRib(jProduct.getString("Rib"));
					userFoodsBean.setNia(jProduct.getString("Nia"));

					userFoodsBean.setB6(jProduct.getString("B6"));
					userFoodsBean.setB12(jProduct.getString("B12"));
					userFoodsBean.setFol(jProduct.getString("Fol"));
					userFoodsBean.setC(jProduct.getString("C"));
					userFoodsBean.setCalc(jProduct.getString("Calc"));

					userFoodsBean.setIron(jProduct.getString("Iron"));
					userFoodsBean.setMag(jProduct.getString("Mag"));
					userFoodsBean.setZn(jProduct.getString("Zn"));
					userFoodsBean.setServingSize(jProduct.getString("ServingSize"));

					userFoodsBean.setFrequency(jProduct.getString("Frequency"));
					userFoodsBean.setFolate(jProduct.getString("Folate"));
					userFoodsBean.setTransfat(jProduct.getString("Transfat"));
					userFoodsBean.setE(jProduct.getString("E"));
					userFoodsBean.setD(jProduct.getString("D"));

					mFoodsBeansArray.add(userFoodsBean);

				}
			} else {
				// An empty array gets only a toast, and the list stays empty.
				Toast.makeText(context, "No Food Found!", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Appends every index so the list first shows all foods unfiltered; three parsed foods
		// give data 0, 1, 2.
		for (int l = 0; l < mFoodsBeansArray.size(); l++) {
			data.add(l);
		}
		// The adapter reads data, so it is notified only after data is filled.
		allFoodAdapter.notifyDataSetChanged();

	}

	/**
	 * Requests one food by key with the same UserID and AuthKey as the list request, using the
	 * upsync request class; unlike the list request, it runs no network check first.
	 */
	private void getMissingFood(String missingFoodKey) {
		if (missingFoodKey.equals("372121")) {
			Log.e("exchange", "exchange:  " + missingFoodKey);
		}
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

		List<PropertyInfo> params = new ArrayList<>();
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("UserID");
		propertyInfo.setValue(pref.getString("UserID", ""));
		propertyInfo.setType(String.class);
		params.add(propertyInfo);

		propertyInfo = new PropertyInfo();
		propertyInfo.setName("AuthKey");
		propertyInfo.setValue(pref.getString("Token", ""));
		propertyInfo.setType(String.class);
		params.add(propertyInfo);

		propertyInfo = new PropertyInfo();
		propertyInfo.setName("FoodKey");
		propertyInfo.setValue(missingFoodKey);
		propertyInfo.setType(String.class);
		params.add(propertyInfo);

		new SOAPcallrequestUpsync(this, "Getting Foods....", "ExchangeMissingFood", params, "GetFoodNew");
	}

	/**
	 * Expects a JSON array and stores each element through DownSyncHelper.setMissingFoodsTable,
	 * then starts threadPost to read those rows back. On a JSONException it only logs, the thread
	 * is not started and the screen stays open.
	 */
	public void getGetFoodResponce(String resultString) {
		Log.e("exchange", "exchange:  " + resultString);
		JSONArray jarray = null;
		try {
			jarray = new JSONArray(resultString);
			for (int i = 0; i < jarray.length(); i++) {

				JSONObject jsonOBj = jarray
						.getJSONObject(i);

				new DownSyncHelper(context).
						setMissingFoodsTable(context, jsonOBj);

			}
			// A Thread may be started only once; the isAlive check skips the start while it is
			// still running.
			if (!threadPost.isAlive()) {
				threadPost.start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Finds the views, sets the title, takes the shared database helper and wires the search bar,
	 * the list, its adapter and the pick and filter listeners.
	 */
	private void initControls() {
		textViewNoResult = (TextView) findViewById(R.id.textViewNoResult);
		textViewNoResult.setVisibility(View.GONE);

		headerLayout = (RelativeLayout) findViewById(R.id.header);

		titleExc = (TextView) findViewById(R.id.titleExc);
		titleExc.setText("Equivalent Foods");

		// The application-wide helper, used here on the UI thread and inside threadPost.
		db = ((MyApplication) getApplication())
				.getDBHelperObject();

		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(this);

		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		buttonSearchIcon = (Button) findViewById(R.id.buttonSearchIcon);
		editTextSearch = (EditText) findViewById(R.id.editTextSearch);
		// The search bar starts hidden; buttonSearch swaps it with the header and shows or hides
		// the keyboard to match.
		searchLayout.setVisibility(View.GONE);
		buttonSearch = (Button) findViewById(R.id.buttonSearch);
		buttonSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isShown is true only when the bar and all its ancestors are visible.
				if (searchLayout.isShown()) {
					headerLayout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							editTextSearch.getWindowToken(), 0);
				} else {
					headerLayout.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);
					editTextSearch.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInputFromWindow(
							editTextSearch.getApplicationWindowToken(),
							InputMethodManager.SHOW_FORCED, 0);
				}
			}
		});
		editTextSearch.requestFocus();
		listViewFood = (ListView) findViewById(R.id.listViewExercise);
		listViewFood.setCacheColorHint(Color.TRANSPARENT);
		allFoodAdapter = new AllFoodAdapter();
		listViewFood.setAdapter(allFoodAdapter);

		// Maps the tapped position through data to a food. If the local database lacks its key,
		// the food is fetched and threadPost is prepared; otherwise the stored measure is read and
		// the result returned at once. Both paths return RESULT_OK with the bean under "data" and
		// finish.
		listViewFood.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long id) {
				try {
					// data.get(pos) turns a position in the filtered list into an index in
					// mFoodsBeansArray; after filtering the two differ.
					if (!db.hasFoodKey(mFoodsBeansArray.get(data.get(pos).intValue()).getFoodKey())) {
						getMissingFood(mFoodsBeansArray.get(data.get(pos).intValue()).getFoodKey());
						// Only built here; getGetFoodResponce starts it once the food rows are
						// stored.
						threadPost = new Thread(new Runnable() {
							@Override
							public void run() {
								int i;
								double targetWeight, bestWeight = 0, distance;
								// the requested gram weight, truncated to whole grams
								targetWeight = (int) exchangeGramWeight.doubleValue();
								// One row per measure of the chosen food, each with a GramWeight
								// and a MeasureID.
								Cursor exchgCursor = db.getMeasureIDForExchangeFood(mFoodsBeansArray.get(data.get(pos).intValue()).getFoodKey());
								if (exchgCursor.getCount() != 0) {
									if (exchgCursor.moveToFirst()) {
										String gramWeight;
										i = 0;
										bestWeight = 0;
										// pick the measure whose gram weight is closest to the requested one
										do {
											gramWeight = exchgCursor.getString(exchgCursor.getColumnIndex("GramWeight"));
											// Because of i == 0 the first row always sets
											// measureId, so a measure is chosen even when the
											// target is 0 or no row wins on distance.
											if (measureId.equals("0") || i == 0) {
												measureId = exchgCursor.getString(exchgCursor.getColumnIndex("MeasureID"));
												i = 1;
											}
											// A target of 0, including an absent gramweight extra,
											// skips matching and keeps the measure set above.
											if (targetWeight != 0) {
												try {
													// Absolute distance from the target; a 120 g row
													// against a 100 g target gives 20.
													distance = Double.parseDouble(gramWeight) - targetWeight;
													if (distance < 0)
														distance = distance * -1;
													// bestDistance is how far the best match so far (bestWeight) is from
													// the target, so a row is taken only if it is
													// strictly closer. With a target of 100 and rows of
													// 30, 90 and 120 grams, 30 is taken (70 < 100), then
													// 90 (10 < 70), then 120 is not (20 > 10), so 90
													// wins.
													double bestDistance = bestWeight - targetWeight;
													if (bestDistance < 0)
														bestDistance = bestDistance * -1;
													if (distance == 0 || distance < bestDistance) {
														measureId = exchgCursor.getString(exchgCursor.getColumnIndex("MeasureID"));
														bestWeight = Double.parseDouble(gramWeight);
														// An exact match cannot be beaten, so the scan stops
														// and later rows are not read.
														if (distance == 0)
															break;
													}
												} catch (Exception ex) {
													ex.printStackTrace();
												}
											}
										}
										while (exchgCursor.moveToNext());
									}
								}
								// Closed before the next query opens another cursor.
								exchgCursor.close();
								Log.e("log_tag", "Params FID MID: " + mFoodsBeansArray.get(data.get(pos).intValue()).getFoodKey() + "----" + measureId);
								AllFoodsBean allFoodsBean = null;
								allFoodsBean = new AllFoodsBean();
								// The food's row for the chosen measure; each row overwrites the
								// same bean, so with several rows the last one's values are
								// returned.
								Cursor curosr = db.GetMyFoodForExchange(mFoodsBeansArray.get(data.get(pos).intValue()).getFoodKey(), measureId);
								if (curosr.getCount() != 0) {
									if (curosr.moveToFirst()) {
										do {

											allFoodsBean.setServingSize(curosr
													.getString(curosr
															.getColumnIndex("ServingSize")));
											allFoodsBean.setFoodID(curosr.getString(curosr
													.getColumnIndex("FoodID")));
											allFoodsBean.setFoodName(curosr.getString(curosr
													.getColumnIndex("Name")));
											allFoodsBean.setCalories(curosr.getString(curosr
													.getColumnIndex("Calories")));
											allFoodsBean.setFat(curosr.getString(curosr
													.getColumnIndex("Fat")));
											allFoodsBean.setCarbohydrates(curosr
													.getString(curosr
															.getColumnIndex("Carbohydrates")));
											allFoodsBean.setProtein(curosr.getString(curosr
													.getColumnIndex("Protein")));

											allFoodsBean.setFoodKey(curosr.getString(curosr
													.getColumnIndex("FoodKey")));

											allFoodsBean.setUserID(curosr.getString(curosr
													.getColumnIndex("UserID")));
											allFoodsBean.setFoodPK(curosr.getString(curosr
													.getColumnIndex("FoodPK")));
											allFoodsBean.setMeasureID(curosr.getString(curosr
													.getColumnIndex("MeasureID")));
											allFoodsBean.setGramWeight(curosr.getString(curosr
													.getColumnIndex("GramWeight")));

										} while (curosr.moveToNext());

									}
								}
								curosr.close();
								// With no matching row the result still carries an AllFoodsBean
								// whose fields were never set.
								Intent returnIntent = new Intent();
								returnIntent.putExtra("data", allFoodsBean);
								setResult(RESULT_OK, returnIntent);
								IS_NEW_ACTIVITY = true;
								FoodExchangeActivity.this.finish();
							}
						});
					} else {
						// For a food already stored, the measure comes straight from the database,
						// with no gram-weight matching.
						measureId = db.getMeasureIDForExchange(mFoodsBeansArray.get(data.get(pos).intValue()).getFoodKey());
						Log.e("log_tag", "Params FID MID: " + mFoodsBeansArray.get(data.get(pos).intValue()).getFoodKey() + "----" + measureId);
						AllFoodsBean allFoodsBean = null;
						allFoodsBean = new AllFoodsBean();
						Cursor curosr = db.GetMyFoodForExchange(mFoodsBeansArray.get(data.get(pos).intValue()).getFoodKey(), measureId);
						if (curosr.getCount() != 0) {
							if (curosr.moveToFirst()) {
								do {

									allFoodsBean.setServingSize(curosr
											.getString(curosr
													.getColumnIndex("ServingSize")));
									allFoodsBean.setFoodID(curosr.getString(curosr
											.getColumnIndex("FoodID")));
									allFoodsBean.setFoodName(curosr.getString(curosr
											.getColumnIndex("Name")));
									allFoodsBean.setCalories(curosr.getString(curosr
											.getColumnIndex("Calories")));
									allFoodsBean.setFat(curosr.getString(curosr
											.getColumnIndex("Fat")));
									allFoodsBean.setCarbohydrates(curosr
											.getString(curosr
													.getColumnIndex("Carbohydrates")));
									allFoodsBean.setProtein(curosr.getString(curosr
											.getColumnIndex("Protein")));

									allFoodsBean.setFoodKey(curosr.getString(curosr
											.getColumnIndex("FoodKey")));

									allFoodsBean.setUserID(curosr.getString(curosr
											.getColumnIndex("UserID")));
									allFoodsBean.setFoodPK(curosr.getString(curosr
											.getColumnIndex("FoodPK")));
									allFoodsBean.setMeasureID(curosr.getString(curosr
											.getColumnIndex("MeasureID")));
									allFoodsBean.setGramWeight(curosr.getString(curosr
											.getColumnIndex("GramWeight")));

								} while (curosr.moveToNext());

							}
						}
						curosr.close();
						Intent returnIntent = new Intent();
						returnIntent.putExtra("data", allFoodsBean);
						setResult(RESULT_OK, returnIntent);
						IS_NEW_ACTIVITY = true;
						FoodExchangeActivity.this.finish();
					}
				} catch (Exception e) {
					IS_NEW_ACTIVITY = true;
					FoodExchangeActivity.this.finish();
					e.printStackTrace();
				}
			}
		});

		// Closes the search bar and hides the keyboard, but leaves the typed text and the current
		// filter as they are.
		buttonSearchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchLayout.setVisibility(View.GONE);
				headerLayout.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
			}
		});

		// Hides the keyboard only when the text is not blank, and returns true so the editor
		// action is always consumed.
		editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {

				if (editTextSearch.getText().toString().trim().length() > 0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
				}
				return true;

			}
		});

		// Rebuilds data from scratch as a case-insensitive prefix match on food names. An empty
		// search matches every name, and names shorter than the search are skipped, which keeps
		// subSequence in range.
		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String searchText = s.toString();
				int searchLength = searchText.length();
				data.clear();
				for (int index = 0; index < mFoodsBeansArray.size(); index++) {
					if (searchLength <= mFoodsBeansArray.get(index).getName().length()) {
						if (searchText
								.equalsIgnoreCase((String) mFoodsBeansArray.get(index)
										.getName().subSequence(0, searchLength))) {
							data.add(index);
						}
					}
				}
				allFoodAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Only the back button is routed here; it finishes the screen without setting a result.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			IS_NEW_ACTIVITY = true;
			finish();
		}
	}

	/**
	 * Draws the foods listed in data. getItem and getItemId return fixed values, and the click
	 * handler finds the food through data instead.
	 */
	public class AllFoodAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (view == null) {
				view = inflater.inflate(R.layout.food_stub, null);
				holder = new ViewHolder();
				holder.textViewFoodName = (TextView) view.findViewById(R.id.textViewFoodName);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String foodName = mFoodsBeansArray.get(data.get(position).intValue()).getName();
			holder.textViewFoodName.setText(foodName);
			return view;
		}

		/**
		 * Caches the name view so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView textViewFoodName;
		}
	}

}
