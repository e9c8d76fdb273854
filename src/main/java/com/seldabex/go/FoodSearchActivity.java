/*
 * Displays a list titled "My Custom Foods" that is loaded from the app's database helper, with a
 * search bar that can be toggled to filter it by keyword, and a menu card whose rows open other
 * screens. onCreate places this screen's layout inside the container inherited from
 * ContainerActivity, wires the menu, then calls initControls to set up the widgets and load the
 * unfiltered list. getDataForListView refills the shared mFoodsBeansArray and notifies
 * AllFoodAdapter, which renders that same list. Tapping a row opens AddCustomFoodActivity with
 * request code 125, and an OK result reloads the list.
 */
package com.seldabex.go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
import java.util.List;

public class FoodSearchActivity extends ContainerActivity implements View.OnClickListener {
	private TextView titleExc;
	private Button buttonBack,buttonSearch,buttonSearchIcon;
	private ListView listViewFood;
    /**
     * Shared by the loader, the adapter and the row click listener. It is cleared and refilled in
     * place, so the adapter always reads the current contents.
     */
    private List<AllFoodsBean> mFoodsBeansArray = new ArrayList<AllFoodsBean>();
    private AllFoodAdapter allFoodAdapter;
    private LinearLayout searchLayout;
    private RelativeLayout headerLayout;
    private EditText editTextSearch;
    private TextView textViewNoResult;
    /**
     * Assigned in onCreate only after the menu listener is registered. The listeners read it
     * later, when clicked, so it is set by then.
     */
    private Context context;
    Databasehelper db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates this screen's layout into containerLayout, a field inherited from the
		// superclass, rather than calling setContentView.
		getLayoutInflater().inflate(R.layout.activity_exercise, containerLayout);


		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardView mainView = findViewById(R.id.new_card_main);
				// Each click toggles the card. The lookups and listener wiring below run only when
				// the card has just become visible, so they are repeated on every opening.
				mainView.setVisibility(mainView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				if(mainView.getVisibility()==View.VISIBLE){
					Log.e("True","trueeee");
					imageViewToday = findViewById(R.id.imageViewToday);
					imageViewGoal = findViewById(R.id.imageViewGoal);
					imageViewLog = findViewById(R.id.imageViewLog);
					imageViewPlan = findViewById(R.id.imageViewPlan);
					imageViewSetting = findViewById(R.id.imageViewSetting);
					imageViewMymoves = findViewById(R.id.imageViewMymoves);

					hometxt = findViewById(R.id.home_txt);
					weighttxt = findViewById(R.id.weight_txt);
					journaltxt = findViewById(R.id.journal_txt);
					plannedtxt = findViewById(R.id.planned_txt);
					workouttxt = findViewById(R.id.workout_txt);

					line1 = findViewById(R.id.bottomlinear1);
					line2 = findViewById(R.id.bottomlinear2);
					line3 = findViewById(R.id.bottomlinear3);
					line4 = findViewById(R.id.bottomlinear4);
					line5 = findViewById(R.id.bottomlinear5);
					line6 = findViewById(R.id.bottomlinear6);

					// With a missing preference the default is an empty string, so the else branch
					// runs. Only the value "MyMoves" shows line6; any other value hides line5.
					if(pref.getString("Switch","").equals("MyMoves")){
						Log.e("mymoves==>",pref.getString("Switch",""));
						line6.setVisibility(View.VISIBLE);
					}else{
						Log.e("mymovesss==>",pref.getString("Switch",""));
						line5.setVisibility(View.GONE);
					}
					// settingtxt is not looked up in this method. The highlight is applied only if
					// it is already non-null.
					if(settingtxt!=null) {
						settingtxt.setTextColor(Color.parseColor("#E69800"));
						imageViewSetting.setColorFilter(getResources().getColor(R.color.newyellow));
					}

					if(line1!=null)
					{
						line1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent i = new Intent(context, MainActivityNews.class);
								// CLEAR_TOP removes any activities above an existing instance of
								// the target in the task. finish() then closes this screen as
								// well.
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								IS_NEW_ACTIVITY = true;
								finish();
							}
						});
					}

					if(line2!=null)
					{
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

					if(line3!=null)
					{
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

					if(line4!=null)
					{
						line4.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent i = new Intent(context, PlanActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								IS_NEW_ACTIVITY = true;
								finish();
							}
						});
					}

					if(line5!=null)
					{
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

					if(line6!=null)
					{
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
		// Must come before initControls, which casts context to Activity to reach the database
		// helper. If the order were swapped, that cast would hit a null.
		this.context = this;
        initControls();
	}

    private void initControls() {
		titleExc = (TextView)findViewById(R.id.titleExc);
		titleExc.setText("My Custom Foods");

		db = ((MyApplication) ((Activity) context).getApplication()).getDBHelperObject();

		buttonBack = (Button)findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(this);

		textViewNoResult = (TextView)findViewById(R.id.textViewNoResult);
		textViewNoResult.setVisibility(View.GONE);

		headerLayout = (RelativeLayout)findViewById(R.id.header);
		searchLayout = (LinearLayout)findViewById(R.id.searchLayout);
		buttonSearchIcon = (Button)findViewById(R.id.buttonSearchIcon);
		editTextSearch = (EditText)findViewById(R.id.editTextSearch);
		// The search bar starts hidden and the header is shown. The two are kept mutually
		// exclusive by the toggles below.
		searchLayout.setVisibility(View.GONE);

		buttonSearch = (Button)findViewById(R.id.buttonSearch);
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown is also false when an ancestor is hidden. In that case this branch opens
				// the search bar instead of closing it.
				if (searchLayout.isShown()) {
		 			headerLayout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
 					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
				} else {
					headerLayout.setVisibility(View.GONE);
		            searchLayout.setVisibility(View.VISIBLE);
		            editTextSearch.requestFocus();
 		            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            // SHOW_FORCED opens the keyboard for the freshly focused field without waiting
		            // for a user tap.
		            mgr.toggleSoftInputFromWindow(editTextSearch.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
				}
			}
		});

    	listViewFood = (ListView)findViewById(R.id.listViewExercise);
    	listViewFood.setCacheColorHint(Color.TRANSPARENT);
    	allFoodAdapter = new AllFoodAdapter();
    	listViewFood.setAdapter(allFoodAdapter);
    	listViewFood.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(context, AddCustomFoodActivity.class);
				mIntent.putExtra("task_mode", "View");
				// The position indexes mFoodsBeansArray directly, because the adapter's getItem
				// returns null. Request code 125 is the one checked in onActivityResult.
				mIntent.putExtra("FoodKey", mFoodsBeansArray.get(position).getFoodKey());
				startActivityForResult(mIntent,125);
				IS_NEW_ACTIVITY = true;
			}
		});
    	
    	// An empty search string loads the unfiltered list.
    	getDataForListView("");

    	// The search icon acts as a clear. It hides the keyboard and the search bar and reloads
    	// the list with an empty search string.
    	buttonSearchIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
				searchLayout.setVisibility(View.GONE);
				headerLayout.setVisibility(View.VISIBLE);
				getDataForListView("");
			}
		});

		editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				// Trimmed input is used, so a keyword of only spaces counts as empty and triggers
				// the toast without querying. Returning true consumes the editor action for every
				// actionId.
				if (editTextSearch.getText().toString().trim().length() > 0){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
					getDataForListView(editTextSearch.getText().toString().trim());
				} else {
					Toast.makeText(context, "Please Enter search keyword", Toast.LENGTH_SHORT).show();
				}
 				return true;
			}
		});

     }

    /**
     * Clears the list first, then copies each cursor row into an AllFoodsBean by reading its
     * columns by name. Any exception is logged, and the rows added before the failure are kept.
     * For example, a cursor with 3 rows yields 3 beans and hides the no-result text, while 0 rows
     * shows it.
     */
    private void getDataForListView(String searchString) {
		try {
			mFoodsBeansArray.clear();
			Cursor cursor = db.GetMyFood(searchString);
			if(cursor.getCount()!=0)
			{
				// The getCount check and moveToFirst both guard against an empty cursor, so the
				// do-while body never runs on zero rows.
				if (cursor.moveToFirst()) {
					do {

						AllFoodsBean beanObj = new AllFoodsBean();
						beanObj.setServingSize(cursor.getString
								(cursor.getColumnIndex("ServingSize")));
						beanObj.setFoodID(cursor.getString(cursor.getColumnIndex("FoodID")));
						beanObj.setFoodName(cursor.getString(cursor.getColumnIndex("Name")));
						beanObj.setCalories(cursor.getString
								(cursor.getColumnIndex("Calories")));
						beanObj.setFat(cursor.getString
								(cursor.getColumnIndex("Fat")));
						beanObj.setCarbohydrates(cursor.getString
								(cursor.getColumnIndex("Carbohydrates")));
						beanObj.setProtein(cursor.getString
								(cursor.getColumnIndex("Protein")));
						beanObj.setFoodKey(cursor.getString
								(cursor.getColumnIndex("FoodKey")));
						beanObj.setUserID(cursor.getString
								(cursor.getColumnIndex("UserID")));
						beanObj.setFoodPK(cursor.getString
								(cursor.getColumnIndex("FoodPK")));
						mFoodsBeansArray.add(beanObj);
					} while (cursor.moveToNext());
				}
			}
			// Closed inside the try block, so it is reached only when the loop finishes without
			// throwing.
			cursor.close();
		}catch (Exception e){
			Log.e("Error","DataGetting Error"+e);
			e.printStackTrace();
		}
		// Runs even after a caught exception, so an error that leaves the list empty shows the
		// no-result text.
		if (mFoodsBeansArray.size() > 0) {
			textViewNoResult.setVisibility(View.GONE);
		} else {
			textViewNoResult.setVisibility(View.VISIBLE);
		}
		
        // Required so the ListView redraws from the refilled list. Without it, stale or
        // out-of-range rows could be shown.
        allFoodAdapter.notifyDataSetChanged();
    }
     
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Only an OK result from the row-detail request triggers a reload. This activity then
         // also reports OK to its own caller. The reload uses an empty string, so any active
         // search filter is dropped.
         if (requestCode == 125) {
             if (resultCode == Activity.RESULT_OK) {
            	 try {
            		 FoodSearchActivity.this.setResult(Activity.RESULT_OK);
                	 getDataForListView("");
                 } catch (Exception e) {
					e.printStackTrace();
				}
             }
         }
     }

	@Override
	public void onClick(View view) {
		 // Only buttonBack is registered with this listener. Clicks on other views are ignored.
		 if (view.equals(buttonBack)) {
			IS_NEW_ACTIVITY = true;
			finish();
		}
	}

	/**
	 * Renders mFoodsBeansArray by position. getItem returns null and getItemId returns 0, so
	 * callers must index the list directly, as the row click listener does.
	 */
	public class AllFoodAdapter extends BaseAdapter{
		/**
		 * One holder field is shared by all getView calls. It is reassigned on every call before
		 * use, so it only ever refers to the current row's holder.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			return mFoodsBeansArray.size();

		}

		@Override
		public Object getItem(int position) {
			return null;

		}

		@Override
		public long getItemId(int position) {
			return 0;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) FoodSearchActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
			// A new row is inflated only when no recycled view is passed in. The holder is stored
			// as the view's tag so later reuses skip findViewById.
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.food_stub, null);
				holder = new ViewHolder();
				holder.textViewFoodName = (TextView) convertView.findViewById(R.id.textViewFoodName);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textViewFoodName.setText(mFoodsBeansArray.get(position).getFoodName());

			return convertView;


		}

		/**
		 * Caches the name TextView of one inflated food_stub row.
		 */
		private class ViewHolder
		{

			TextView textViewFoodName;

		}

		
	}
}
