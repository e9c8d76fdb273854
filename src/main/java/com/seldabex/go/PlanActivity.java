/*
 * Shows the user's planned meals in a pull-to-refresh list, lets the user tick meals to build a
 * grocery list, and fetches any foods the local database lacks. onCreate inflates the layout and
 * wires the menu card, then initControls sets up the list, the cart button and the first SOAP
 * request for plan names. getPlanNameResponce parses the JSON reply into the static
 * mUserPlannedMealBeansList, which the adapter reads on every draw and whose indices are passed to
 * GroceryListActivity. After each parse, getMissingFoodKeys builds a queue of food IDs with no
 * local row. getMissingFood and getGetFoodResponce then work through that queue one request at a
 * time until it is empty.
 */
package com.seldabex.go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.bean.MealItemsBean;
import com.seldabex.go.bean.MealNoteBean;
import com.seldabex.go.bean.UserPlannedMealBean;
import com.seldabex.go.util.Databasehelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class PlanActivity extends ContainerActivity {

	/**
	 * Replaced by a new list on every parse rather than cleared, so code that read the old
	 * reference keeps the old meals; the adapter always reads this field afresh.
	 */
	public static List<UserPlannedMealBean> mUserPlannedMealBeansList = new ArrayList<UserPlannedMealBean>();

	private ListView listPlan;
	private PullToRefreshListView mPullRefreshListView;
	private PlanAdapter adapter;
	private Button buttonCart;
	private Context context;

	/**
	 * Index of the row last opened in PlanListActivity, set from the adapter's plain row click.
	 */
	public static int position = 0;
	public static int selectedMealCode;
	/**
	 * The dialog handlers test the tapped index (0, then 1), so the order of these labels must
	 * match those checks.
	 */
	private String dialogArray[] = {"New Grocery List", "Cancel"};
	private String dialogArray1[] = {"New Grocery List", "View Saved GroceryList", "Cancel"};
	/**
	 * Selection mode: while true, rows show a tick box and the cart button acts as "done"; the
	 * adapter and the response handler both read it.
	 */
	public boolean showCheckMark = false;
	/**
	 * Holds positions in mUserPlannedMealBeansList, not meal IDs, so they are only meaningful
	 * against the list as it was when they were collected.
	 */
	ArrayList<Integer> selectedPlanIds = new ArrayList<Integer>();
	public static boolean exchangeFlag = false;
	/**
	 * Queue of food IDs still to fetch; getMissingFood takes from the front.
	 */
	List<String> missingFoodKey = new ArrayList<String>();
	private ImageView ImageviewSetting;

	Databasehelper db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater layoutInflater = getLayoutInflater();
		// Inflated into containerLayout, the content area supplied by ContainerActivity, rather
		// than through setContentView.
		layoutInflater.inflate(R.layout.activity_plan, containerLayout);


		ConstraintLayout mainlay = (ConstraintLayout) findViewById(R.id.constraint_layout_main);
		mainlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Click", "Success");
				CardView card =  findViewById(R.id.new_card_main);
				// If the card is visible it becomes GONE; if it is hidden it becomes VISIBLE and
				// the following check hides it again, so a tap here always leaves the card hidden.
				int visibility = card.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				card.setVisibility(visibility);
				if(card.getVisibility() == View.VISIBLE){
					card.setVisibility(View.GONE);
				}
			}
		});
		LinearLayout mainlay1 = (LinearLayout) findViewById(R.id.constraint_layout_main1);
		mainlay1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Click", "Success");
				CardView card =  findViewById(R.id.new_card_main);
				int visibility = card.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				card.setVisibility(visibility);
				if(card.getVisibility() == View.VISIBLE){
					card.setVisibility(View.GONE);
				}
			}
		});
		// Unlike the two outer listeners, this one keeps the card shown when it was hidden, and
		// only then looks up and wires the menu entries, on every opening.
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardView card =  findViewById(R.id.new_card_main);
				int visibility = card.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				card.setVisibility(visibility);
				if(card.getVisibility() == View.VISIBLE){
					Log.e("True", "trueeee" );
					imageViewToday = (ImageView) findViewById(R.id.imageViewToday);
					imageViewGoal = (ImageView) findViewById(R.id.imageViewGoal);
					imageViewLog = (ImageView) findViewById(R.id.imageViewLog);
					imageViewPlan = (ImageView) findViewById(R.id.imageViewPlan);
					imageViewSetting = (ImageView) findViewById(R.id.imageViewSetting);
					imageViewMymoves = (ImageView) findViewById(R.id.imageViewMymoves);
					hometxt = (TextView) findViewById(R.id.home_txt);
					weighttxt= (TextView) findViewById(R.id.weight_txt);
					journaltxt= (TextView) findViewById(R.id.journal_txt);
					plannedtxt = (TextView) findViewById(R.id.planned_txt);
					workouttxt =(TextView) findViewById(R.id.workout_txt);

					line1 = (LinearLayout) findViewById(R.id.bottomlinear1);
					line2 = (LinearLayout) findViewById(R.id.bottomlinear2);
					line3 = (LinearLayout) findViewById(R.id.bottomlinear3);
					line4 = (LinearLayout) findViewById(R.id.bottomlinear4);
					line5= (LinearLayout) findViewById(R.id.bottomlinear5);
					line6= (LinearLayout) findViewById(R.id.bottomlinear6);

					// With "Switch" set to "MyMoves" the sixth entry is shown; otherwise the fifth
					// entry is hidden.
					if(pref.getString("Switch", "").equals("MyMoves")){
						Log.e("mymoves==>", pref.getString("Switch", ""));
						line6.setVisibility(View.VISIBLE);
					}else{
						Log.e("mymovesss==>", pref.getString("Switch", ""));
						line5.setVisibility(View.GONE);
					}

					// findViewById returns null for IDs missing from the current layout, so each
					// entry is guarded before use.
					if(plannedtxt != null) {
						plannedtxt.setTextColor(Color.parseColor("#E69800"));
						imageViewPlan.setColorFilter(getResources().getColor(R.color.newyellow));
					}
					if(line1 !=null) {
						line1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Every menu entry follows the same pattern: start the target with
								// FLAG_ACTIVITY_CLEAR_TOP, set IS_NEW_ACTIVITY and finish this
								// screen.
								Intent i = new Intent(context, MainActivityNews.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								IS_NEW_ACTIVITY = true;
								finish();
							}
						});
					}
					if(line2 !=null) {
						line2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent i = new Intent(context, MyGoalActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								IS_NEW_ACTIVITY = true;
								finish();
							}
						});
					}
					if(line3 !=null) {
						line3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent i = new Intent(context, MyLogActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								IS_NEW_ACTIVITY = true;
								finish();
							}
						});
					}
					if(line4 !=null) {
						line4.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// This entry restarts this same screen, which runs onCreate again
								// and so fetches the plans anew.
								Intent i = new Intent(context, PlanActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								IS_NEW_ACTIVITY = true;
								finish();
							}
						});
					}if(line5 !=null) {
						line5.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent i = new Intent(context, MymovesActivityy.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								IS_NEW_ACTIVITY = true;
								finish();
							}
						});
					}
					if(line6 !=null) {
						line6.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent i = new Intent(context, SettingActivity.class);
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
		// Must be set before initControls, which ends with callGetUserPlannedMealNames passing
		// context to the SOAP request; the click listeners also read it.
		context = this;
		initControls();

	}

	private void initControls() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ImageviewSetting = (ImageView) findViewById(R.id.ImageviewSetting);

		ImageviewSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, SettingActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				IS_NEW_ACTIVITY = true;
				finish();
			}
		});

		// The settings icon in the header is only kept for the "MyMoves" setting.
		if(!pref.getString("Switch", "").equals("MyMoves")){
			ImageviewSetting.setVisibility(View.GONE);
		}

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		// A pull-down repeats the plan request; the spinner is stopped by the response handler or
		// by the offline branch of callGetUserPlannedMealNames.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Do work to refresh the list here.
				callGetUserPlannedMealNames();
			}
		});
		mPullRefreshListView.onRefreshComplete();
		adapter = new PlanAdapter();
		// The adapter goes on the inner ListView that the pull-to-refresh wrapper exposes.
		listPlan = mPullRefreshListView.getRefreshableView();
		listPlan.setAdapter(adapter);

		buttonCart = (Button) findViewById(R.id.buttonCart);
		buttonCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// In selection mode the button acts as "done": it collects the positions of ticked
				// meals, for example [0, 2] when the first and third are ticked, and opens
				// GroceryListActivity with them.
				if (showCheckMark) {

					selectedPlanIds.clear();

					for (UserPlannedMealBean beanObj : mUserPlannedMealBeansList) {

						if (beanObj.isCheckFlag() == true) {
							int indexOfItem = mUserPlannedMealBeansList.indexOf(beanObj);
							selectedPlanIds.add(indexOfItem);
						}

					}

					Intent i = new Intent(context, GroceryListActivity.class);
					i.putExtra("PlanIds", selectedPlanIds);
					startActivity(i);
					IS_NEW_ACTIVITY = true;


				} else {
					// Outside selection mode the menu depends on whether a saved grocery list
					// exists in GroceryListActivity.CategoryItemsBeanArray; when it is empty, no
					// "View Saved" option is offered.
					if (GroceryListActivity.CategoryItemsBeanArray.isEmpty()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(PlanActivity.this);

						builder.setTitle("Select Action");
						builder.setItems(dialogArray, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// "New Grocery List" discards the saved list, enters selection
								// mode, redraws the rows with tick boxes and swaps the icon to
								// "done".
								if (which == 0) {
									GroceryListActivity.CategoryItemsBeanArray.clear();
									showCheckMark = true;
									selectedPlanIds.clear();
									adapter.notifyDataSetChanged();
									buttonCart.setBackgroundResource(R.drawable.done_btn);
								} else {
									dialog.dismiss();
								}
							}
						});
						builder.create().show();
					} else {

						AlertDialog.Builder builder = new AlertDialog.Builder(PlanActivity.this);

						builder.setTitle("Select Action");
						builder.setItems(dialogArray1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									GroceryListActivity.CategoryItemsBeanArray.clear();
									showCheckMark = true;
									selectedPlanIds.clear();
									adapter.notifyDataSetChanged();
									buttonCart.setBackgroundResource(R.drawable.done_btn);

								} else if (which == 1) {
									// Viewing the saved list passes an empty position list, so the
									// grocery screen receives no newly selected meals.
									selectedPlanIds.clear();
									Intent i = new Intent(context, GroceryListActivity.class);
									i.putExtra("PlanIds", selectedPlanIds);
									startActivity(i);
									IS_NEW_ACTIVITY = true;

								} else {
									dialog.dismiss();
								}
							}
						});
						builder.create().show();


					}
				}
			}
		});

		callGetUserPlannedMealNames();
	}

	@Override
	public void onBackPressed() {
		// The first back press only leaves selection mode, clearing its ticks, and restores the
		// cart icon. A second press closes the screen.
		if (showCheckMark) {
			showCheckMark = false;
			selectedPlanIds.clear();
			for (UserPlannedMealBean beanObj : mUserPlannedMealBeansList)
				beanObj.setCheckFlag(false);
			adapter.notifyDataSetChanged();
			buttonCart.setBackgroundResource(R.drawable.cart);
		} else {
			// Leaving selection mode is handled above; only outside it does the back press close
			// the screen.
			appClose();
			super.onBackPressed();
		}
	}

	/**
	 * Sends "GetUserPlannedMealNames" under "Plan" with the stored UserID and the stored Token as
	 * AuthKey; both fall back to an empty string when absent.
	 */
	private void callGetUserPlannedMealNames() {
		if(isNetworkAvailable()) {
			String message = "We are retrieving your meal plans. This will take just a second.";
			String REQUEST_METHOD = "Plan";
			String METHOD_NAME = "GetUserPlannedMealNames";
			SharedPreferences pref = getSharedPreferences("pref",
					this.MODE_PRIVATE);

			List<PropertyInfo> params = new ArrayList<PropertyInfo>();
			// Initialise your parameters

			PropertyInfo property = new PropertyInfo();
			property.setName("UserID");
			property.setValue(pref.getString("UserID", ""));
			property.setType(String.class);
			params.add(property);

			PropertyInfo property1 = new PropertyInfo();
			property1.setName("AuthKey");
			property1.setValue(pref.getString("Token", ""));
			property1.setType(String.class);
			params.add(property1);


			new SOAPcallrequest(context, message,
					REQUEST_METHOD, params, METHOD_NAME);
		}else{
			// Offline, nothing is sent, so the spinner must be stopped here or it would keep
			// spinning.
			mPullRefreshListView.onRefreshComplete();
			Toast.makeText(context,getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Each array element must have MealID, MealName, MealTypeID and MealItems. MealNotes is parsed
	 * in its own try, so bad or absent notes leave the meal without notes but still added. Any
	 * other failure stops parsing, keeping the meals already added. Every meal arrives unticked,
	 * so a refresh during selection mode clears all ticks while the mode stays on.
	 */
	public void getPlanNameResponce(String result) {

		Log.e("Api", result);
		try {

			mUserPlannedMealBeansList = new ArrayList<UserPlannedMealBean>();

			JSONArray jsonArray = new JSONArray(result);

			for (int i = 0; i < jsonArray.length(); i++) {

				UserPlannedMealBean bean = new UserPlannedMealBean();

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				bean.setMealID(jsonObject.getString("MealID"));
				bean.setMealName(jsonObject.getString("MealName"));
				bean.setMealTypeID(jsonObject.getString("MealTypeID"));

				try {
					JSONArray mealNotesArray = jsonObject.getJSONArray("MealNotes");

					List<MealNoteBean> mealNoteBeans = new ArrayList<MealNoteBean>();
					for(int j=0;j<mealNotesArray.length(); j++){
						Log.d("test", "Add notes position is" + j);
						JSONObject notesObject = mealNotesArray.getJSONObject(j);
						// Built from the JSON object, after which MealCode and MealNote are set
						// again from the same object.
						MealNoteBean noteBean = new MealNoteBean(notesObject);

						int mealcode = notesObject.getInt("MealCode");
						String mealNote = notesObject.getString("MealNote");

						noteBean.setMealCode(mealcode);
						noteBean.setMealNote(mealNote);

						mealNoteBeans.add(noteBean);
					}

					bean.setMealNoteArray(mealNoteBeans);
				} catch (Exception e) {
					e.printStackTrace();
				}

				JSONArray mealItemArray = jsonObject.getJSONArray("MealItems");

				List<MealItemsBean> mealItemsBeans = new ArrayList<>();

				for (int j = 0; j < mealItemArray.length(); j++) {
					JSONObject mealitem = mealItemArray.getJSONObject(j);

					MealItemsBean mealItemsBean = new MealItemsBean(mealitem);
					mealItemsBeans.add(mealItemsBean);

				}

				bean.setMealItemArray(mealItemsBeans);

				bean.setCheckFlag(false);

				mUserPlannedMealBeansList.add(bean);
			}

			// Both branches stop the spinner and redraw; they differ only in the cart icon, which
			// follows the current mode.
			if (showCheckMark) {
				showCheckMark = true;
				mPullRefreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				buttonCart.setBackgroundResource(R.drawable.done_btn);
			} else {
				mPullRefreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				buttonCart.setBackgroundResource(R.drawable.cart);
			}


		} catch (Exception e) {
			// On a parse failure the list keeps whatever was parsed before the error, and the
			// spinner is still stopped.
			e.printStackTrace();
			mPullRefreshListView.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
		// Runs after success or failure alike, checking whatever meals are now in the list.
		getMissingFoodKeys();

	}

	/**
	 * Collects the FoodID of each meal item with no local row for its FoodID and MeasureID pair,
	 * removes duplicates through a HashSet, which drops the order, and starts the fetch chain only
	 * if something is missing. For example, items for foods A, B and A with none stored give a
	 * queue of A and B.
	 */
	private void getMissingFoodKeys() {
		missingFoodKey.clear();
		db = ((MyApplication) this.getApplication()).getDBHelperObject();
		for (int i = 0; i < mUserPlannedMealBeansList.size(); i++) {
			setListItemMissing(mUserPlannedMealBeansList.get(i));
		}
		HashSet<String> hs = new HashSet<String>();
		hs.addAll(missingFoodKey);
		missingFoodKey.clear();
		missingFoodKey.addAll(hs);
		if (missingFoodKey.size() > 0) {
			getMissingFood();
		}
	}

	private void setListItemMissing(UserPlannedMealBean userPlannedMealBean) {
		for (int i = 0; i < userPlannedMealBean.getMealItemArray().size(); i++) {
			Log.e("api", "ID: " + userPlannedMealBean.getMealItemArray().get(i).getFoodID());
			Cursor cursor = db.getPlanListData(userPlannedMealBean.getMealItemArray().get(i).getFoodID(),userPlannedMealBean.getMealItemArray().get(i).getMeasureID());

			if (cursor.getCount() == 0) {
				missingFoodKey.add(userPlannedMealBean.getMealItemArray().get(i).getFoodID());
			}
			// Closed on each pass, since one cursor is opened per meal item.
			cursor.close();
		}
	}

	/**
	 * Requires a non-empty queue, because get(0) throws otherwise; both callers check the size
	 * first.
	 */
	private void getMissingFood() {

		if(missingFoodKey.get(0).equals("372121")){
			Log.e("exchange", "exchange:  "+missingFoodKey);
		}
		SharedPreferences pref = getSharedPreferences("pref",
				this.MODE_PRIVATE);
		List<PropertyInfo> params = new ArrayList<PropertyInfo>();
		PropertyInfo property = new PropertyInfo();
		property.setName("UserID");
		property.setValue(pref.getString("UserID", ""));
		property.setType(String.class);
		params.add(property);

		PropertyInfo property1 = new PropertyInfo();
		property1.setName("AuthKey");
		property1.setValue(pref.getString("Token", ""));
		property1.setType(String.class);
		params.add(property1);

		PropertyInfo property2 = new PropertyInfo();
		property2.setName("FoodKey");
		property2.setValue(missingFoodKey.get(0));
		property2.setType(String.class);
		params.add(property2);

		// Each call sends exactly one food key, using "GetFoodNew" under "MissingFood".
		new SOAPcallrequestUpsync(this, "Syncing....",
				"MissingFood", params, "GetFoodNew");
		// Removed only after the request is issued, so the next call picks up the following key.
		// With a queue of A and B, the first call sends A and leaves B.
		missingFoodKey.remove(0);
	}

	/**
	 * Stores each returned food object through DownSyncHelper, then sends the next queued key.
	 * Since the chain continues even when the reply is not valid JSON, a failed key is skipped
	 * instead of stopping the rest.
	 */
	public void getGetFoodResponce(String result) {
		Log.e("exchange", "exchange:  "+result);
		try {
			JSONArray jArray = new JSONArray(result);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);

				DownSyncHelper downSyncHelper = new DownSyncHelper(context);
				downSyncHelper.setMissingFoodsTable(context, json_data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (missingFoodKey.size() > 0) {
			getMissingFood();
		}
	}

	/* Plan Adapter */
	public class PlanAdapter extends BaseAdapter {
		private class ViewHolder {
			TextView txtMsg;
			LinearLayout planstubitem;
			ImageView btnCheck;
		}
		/**
		 * One holder field shared by every row, holding whichever row was bound last.
		 */
		ViewHolder holder;
		int positionStored;
		boolean isShown = false;
		boolean isShownAtCurr = false;

		@Override
		public int getCount() {
			return mUserPlannedMealBeansList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// New rows are inflated and given a holder; recycled rows reuse the holder stored in
			// their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.plan_list_item, null);

				holder = new ViewHolder();
				holder.txtMsg = (TextView) convertView
						.findViewById(R.id.textViewPlanItem);
				holder.btnCheck = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.planstubitem = (LinearLayout) convertView
						.findViewById(R.id.planstubitem);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// In selection mode a tap anywhere on the row toggles that meal's tick. Otherwise a
			// tap records the position and opens PlanListActivity with the meal bean as the
			// "MealItems" extra.
			if (showCheckMark) {
				holder.btnCheck.setVisibility(View.VISIBLE);
				holder.planstubitem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						if(mUserPlannedMealBeansList.get(position).isCheckFlag()){
							holder.btnCheck.setImageResource(R.drawable.checkmark_off);
							mUserPlannedMealBeansList.get(position).setCheckFlag(false);
							// The redraw that follows sets every icon from the bean flags, so the
							// icon shown comes from the flag and not from the holder changed just
							// above.
							notifyDataSetChanged();
						}else{
							holder.btnCheck.setImageResource(R.drawable.checkmark_on);
							mUserPlannedMealBeansList.get(position).setCheckFlag(true);
							notifyDataSetChanged();
						}

					}
				});

			} else {
				holder.btnCheck.setVisibility(View.GONE);
				holder.planstubitem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Log.e("log_tag", "" + position);
						PlanActivity.position = position;
						startActivity(new Intent(PlanActivity.this, PlanListActivity.class).putExtra("MealItems", mUserPlannedMealBeansList.get(position)));
						IS_NEW_ACTIVITY = true;

						// The same toggle-then-hide step as in onCreate, so the menu card always
						// ends up hidden.
						CardView card =  findViewById(R.id.new_card_main);
						int visibility = card.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
						card.setVisibility(visibility);
						if(card.getVisibility() == View.VISIBLE){
							card.setVisibility(View.GONE);
						}
					}
				});
			}

			// Set on every bind so that a recycled row never shows the tick of the meal it showed
			// before.
			if (mUserPlannedMealBeansList.get(position).isCheckFlag()) {
				holder.btnCheck.setImageResource(R.drawable.checkmark_on);
			} else {
				holder.btnCheck.setImageResource(R.drawable.checkmark_off);
			}

			holder.txtMsg.setText(mUserPlannedMealBeansList.get(position)
					.getMealName());

			// Tapping the tick icon toggles like the row; outside selection mode the icon is GONE
			// and so gets no taps.
			holder.btnCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if(mUserPlannedMealBeansList.get(position).isCheckFlag()){
						holder.btnCheck.setImageResource(R.drawable.checkmark_off);
						mUserPlannedMealBeansList.get(position).setCheckFlag(false);
						notifyDataSetChanged();
					}else{
						holder.btnCheck.setImageResource(R.drawable.checkmark_on);
						mUserPlannedMealBeansList.get(position).setCheckFlag(true);
						notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}
	}
}
