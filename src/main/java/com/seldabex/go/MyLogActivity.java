/*
 * Shows a one-day food and exercise log. The viewed day is kept in dateTime and timeMyLog; the
 * left and right buttons or a horizontal fling on the header move it by one day, save it under
 * "MyLogDate" and call getSliderData. getSliderData queries the database helper for that day's
 * food rows, today's body weight, the day's exercise rows, the calorie goal and the macro ratios.
 * It then fills the summary text views, writes several totals to shared preferences and rebuilds
 * the list through addItem. addItem inflates each header or child row, puts it at the top of the
 * container and wires its taps to add, detail or favorite-meal flows. Screens started with request
 * code 206 cause a reload when they return RESULT_OK, and onResume reloads as well.
 */
package com.seldabex.go;

import android.app.AlertDialog;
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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.seldabex.go.log.bean.LogListBean;
import com.seldabex.go.log.bean.LogListExerciseBean;
import com.seldabex.go.util.Databasehelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Besides its own fields, the class uses menuBtn, containerLayout, IS_NEW_ACTIVITY and the
 * bottom-bar view fields inherited from ContainerActivity; the data fields declared further down
 * are refilled by each getSliderData call.
 */
public class MyLogActivity extends ContainerActivity {
	private TextView TextViewLogDate;
	private ImageView buttonLeft, buttonRight,ImageviewSetting,imageArrow;
	private RelativeLayout layoutLogHeader;
	private Context context;
	/**
	 * Store "pref" holds the Switch mode, the hint flag, the last viewed day under "MyLogDate",
	 * the UNIQUEURL suffix and "FDID"; prefUnit holds the date format choice and the two ignore
	 * flags that getSliderData reads.
	 */
	SharedPreferences pref;
	SharedPreferences prefUnit;
	boolean headerDisplayFlag = false;
	/**
	 * Preference key whose value addItem appends to the link it builds for food IDs 3347199 to
	 * 3347202.
	 */
	public static String UNIQUEURL = "UniqueUrl_v1";

	/**
	 * scrollSwipe wraps the list; middlelay is the container that getSliderData clears and refills
	 * on every load.
	 */
	private ScrollView scrollSwipe;
	private ViewGroup middlelay;
	/**
	 * Hidden for good once tapped, through the hintShown flag.
	 */
	private LinearLayout llHint;

	/**
	 * The "l" views show recommended grams per macro and the "R" views end up showing recommended
	 * minus eaten; textViewRecomded shows the goal and textViewActualDay the calories left.
	 */
	private TextView textViewRecomded,textViewActualDay,
						textViewCarbsl,textViewproteinl,
						textViewFatCall,textViewCarbsR,
						textViewProteinR,textViewFatR;
	
	/**
	 * Built in onCreate; the header's touch listener and onTouchEvent both feed it, and its fling
	 * callback changes the day.
	 */
	private GestureDetector gestureDetector;
	
	private SlidingDrawer mSlidingDrawer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The log layout is inflated into the containerLayout supplied by ContainerActivity, so
		// each findViewById below searches the combined view tree.
		getLayoutInflater().inflate(R.layout.activity_mylog, containerLayout);

		ConstraintLayout constraintLayout = findViewById(R.id.constraint_layout_main);
		constraintLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Click","Success");
				CardView cardView = findViewById(R.id.new_card_main);
				cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				if(cardView.getVisibility()==View.VISIBLE){
					cardView.setVisibility(View.GONE);
				}
			}
		});

		RelativeLayout relativeLayout = findViewById(R.id.relative_layout_muthu);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Click","Success");
				CardView cardView = findViewById(R.id.new_card_main);
				cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				if(cardView.getVisibility()==View.VISIBLE){
					cardView.setVisibility(View.GONE);
				}
			}
		});

		// When the card becomes visible, the bottom-bar views are looked up again and their
		// navigation listeners are attached again, so this work repeats on every opening.
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CardView cardView = findViewById(R.id.new_card_main);
				cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				if(cardView.getVisibility()==View.VISIBLE){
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
					// A Switch value of "MyMoves" shows the sixth bar entry; any other value,
					// including the empty default, hides the fifth.
					if (pref.getString("Switch", "").equals("MyMoves")) {
						Log.e("mymoves==>", pref.getString("Switch", ""));
						line6.setVisibility(View.VISIBLE);
					}else{
						Log.e("mymovesss==>", pref.getString("Switch", ""));
						line5.setVisibility(View.GONE);
					}
					// Colors the journal label and its icon with the highlight color.
					if (journaltxt != null) {
						journaltxt.setTextColor(Color.parseColor("#E69800"));
						imageViewLog.setColorFilter(getResources().getColor(R.color.newyellow));
					}

					if (line1 != null) {
						line1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each bar entry starts its target with FLAG_ACTIVITY_CLEAR_TOP
								// and then finishes this activity, so this screen is not left
								// underneath.
								Intent intent = new Intent(context, MainActivityNews.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								IS_NEW_ACTIVITY = true;
								finish();
							}
						});
					}
					if (line2 != null) {

						line2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, MyGoalActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								IS_NEW_ACTIVITY = true;
								finish();
							}
						});
					}

					if (line3 != null) {
						line3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Restarts this same activity, which reads the last viewed day
								// back from "MyLogDate" in initControls.
								Intent intent = new Intent(context, MyLogActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								IS_NEW_ACTIVITY = true;
								finish();
							}
						});
					}

					if (line4 != null) {
						line4.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, PlanActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								IS_NEW_ACTIVITY = true;
								finish();

							}
						});
					}

					if (line5 != null) {
						line5.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, MymovesActivityy.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								IS_NEW_ACTIVITY = true;
								finish();
							}
						});
					}

					if (line6 != null) {
						line6.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, SettingActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								IS_NEW_ACTIVITY = true;
								finish();
							}
						});
					}
				}
			}
		});




        // pref and prefUnit must be set before initControls, which reads both at once. The
        // listeners registered above read pref only when tapped, so attaching them earlier does no
        // harm.
        context=this;
		pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		prefUnit=getSharedPreferences("unit",Context.MODE_PRIVATE);
		// swipeListener and onTouchEvent both pass touches to this detector once they arrive.
		gestureDetector = new GestureDetector(this, new SwipeGestureDetector());
		initControls();
		
	}

	@Override
	protected void onResume() {
		// Reloading here picks up entries changed on other screens. On first start this runs after
		// initControls has already loaded the same day once.
		IS_NEW_ACTIVITY = true;
		getSliderData(strDate);
		super.onResume();


	}


    
	/**
	 * Binds the views, restores the viewed day, shows its label, loads its data and attaches the
	 * navigation and swipe handlers; it needs pref and prefUnit to be set already.
	 */
	private void initControls(){

		llHint=(LinearLayout)findViewById(R.id.llHint);

		if(pref.getBoolean("hintShown",false)){
			llHint.setVisibility(View.GONE);
		}

		llHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before the hint disappears.
				pref.edit().putBoolean("hintShown",true).commit();
				llHint.setVisibility(View.GONE);
			}
		});



		scrollSwipe=(ScrollView) findViewById(R.id.scrollSwipe);
		middlelay = (ViewGroup) findViewById(R.id.container);

		textViewRecomded=(TextView) findViewById(R.id.textViewRecomded);
		textViewActualDay=(TextView) findViewById(R.id.textViewActualDay);
		textViewCarbsl=(TextView) findViewById(R.id.textViewCarbsl);
		textViewproteinl=(TextView) findViewById(R.id.textViewproteinl);
		textViewFatCall=(TextView) findViewById(R.id.textViewFatCall);
		textViewCarbsR=(TextView) findViewById(R.id.textViewCarbsR);
		textViewProteinR=(TextView) findViewById(R.id.textViewProteinR);
		textViewFatR=(TextView) findViewById(R.id.textViewFatR);

		
		imageArrow=(ImageView) findViewById(R.id.imageArrow);
		imageArrow.setImageResource(R.drawable.log_down_arrow);
		mSlidingDrawer=(SlidingDrawer) findViewById(R.id.bottom);


		TextViewLogDate = (TextView) findViewById(R.id.TextViewLogDate);
		buttonLeft = (ImageView) findViewById(R.id.buttonLeft);
		buttonRight = (ImageView) findViewById(R.id.buttonRight);
		layoutLogHeader = (RelativeLayout) findViewById(R.id.layoutLogHeader);
		ImageviewSetting = (ImageView) findViewById(R.id.ImageviewSetting);

		// The settings shortcut is shown only in MyMoves mode.
		if (!pref.getString("Switch", "").equals("MyMoves")) {
			ImageviewSetting.setVisibility(View.GONE);
		}
		try {
			
			// A stored value of 0 means no day has been saved yet, so dateTime keeps the current
			// time.
			if (pref.getLong("MyLogDate", 0) != 0) {
				dateTime.setTimeInMillis(pref.getLong("MyLogDate", 0));
			}

			// Any stored value other than "mm/dd/yyyy", compared ignoring case, selects the
			// day-first pattern; the default selects month-first.
			String DATE = prefUnit.getString("Date",
					"mm/dd/yyyy");

			SimpleDateFormat simpleDateFormat;
			if ( "mm/dd/yyyy".equalsIgnoreCase(DATE) ) {
				simpleDateFormat = new SimpleDateFormat ("MMM dd, yyyy");
			} else {
				simpleDateFormat = new SimpleDateFormat ("dd MMM, yyyy");
			}
			// The pattern uses the default locale, so month names follow the device language.
			strDate = simpleDateFormat.format(dateTime.getTime());
			// timeMyLog, not strDate, sets the day range that getSliderData queries; saving it
			// lets the next launch reopen the same day.
			timeMyLog = dateTime.getTimeInMillis();
			pref.edit().putLong("MyLogDate", timeMyLog).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This runs outside the try, so if formatting fails the label shows whatever strDate
		// already held, empty at first.
		TextViewLogDate.setText(""+strDate);
		buttonLeft.setOnClickListener(navigationClickListener);
		buttonRight.setOnClickListener(navigationClickListener);
		ImageviewSetting.setOnClickListener(navigationClickListener);
		
		getSliderData(strDate);
		
		// Horizontal flings on the header change the day.
		layoutLogHeader.setOnTouchListener(swipeListener);


		// Returning false leaves scrolling to the ScrollView; touches on the list are never passed
		// to the gesture detector.
		scrollSwipe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

	}
	
	/**
	 * The left button steps back one day, the right button forward one day, and the settings icon
	 * leaves for SettingActivity. Both day steps recompute the label text, timeMyLog and the
	 * stored day before reloading.
	 */
	View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == buttonLeft) {
                try {
                    // Calendar.add rolls over month and year boundaries; stepping back from the
                    // first of a month lands on the last day of the previous month.
                    dateTime.add(Calendar.DATE, -1);

                    String DATE = prefUnit.getString("Date",
                            "mm/dd/yyyy");

                    SimpleDateFormat simpleDateFormat;
                    if ( "mm/dd/yyyy".equalsIgnoreCase(DATE) ) {
                        simpleDateFormat = new SimpleDateFormat ("MMM dd, yyyy");
                    } else {
                        simpleDateFormat = new SimpleDateFormat ("dd MMM, yyyy");
                    }

                    strDate  = simpleDateFormat.format(dateTime.getTime());
                    timeMyLog = dateTime.getTimeInMillis();
                    // timeMyLog must be updated before getSliderData runs, because that method
                    // builds its query range from timeMyLog and not from the string it receives.
                    pref.edit().putLong("MyLogDate", timeMyLog).commit();
                    getSliderData(strDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set outside the try, so the label still updates when loading throws.
                TextViewLogDate.setText(""+strDate);
            } else if (v == buttonRight) {
                try {
                    dateTime.add(Calendar.DATE, 1);
                    String DATE = prefUnit.getString("Date",
                            "mm/dd/yyyy");

                    SimpleDateFormat simpleDateFormat;
                    if ( "mm/dd/yyyy".equalsIgnoreCase(DATE) ) {
                        simpleDateFormat = new SimpleDateFormat ("MMM dd, yyyy");
                    } else {
                        simpleDateFormat = new SimpleDateFormat ("dd MMM, yyyy");
                    }

                    strDate = simpleDateFormat.format(dateTime.getTime());
                    timeMyLog = dateTime.getTimeInMillis();
                    pref.edit().putLong("MyLogDate", timeMyLog).commit();
                    getSliderData(strDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TextViewLogDate.setText(""+strDate);
            }
            else if(v==ImageviewSetting){
            	Intent intent=new Intent(context, SettingActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(intent);
        		IS_NEW_ACTIVITY = true;
				finish();
            }
        }
    };

	/**
	 * Created along with the activity, but it calls gestureDetector only when a touch arrives, by
	 * which time onCreate has built the detector.
	 */
	OnSwipeTouchListener swipeListener = new OnSwipeTouchListener();

	  public class OnSwipeTouchListener implements View.OnTouchListener {

		  @Override
		  public boolean onTouch(View v, MotionEvent event) {
			  return gestureDetector.onTouchEvent(event);


		  }
	  }
	
	/**
	 * Receives touches that no child view consumed and gives them to the same detector, so an
	 * unhandled fling elsewhere can also change the day.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	
	/**
	 * A leftward fling moves forward one day, like the right button.
	 */
	private void onLeftSwipe() {
		try {
			dateTime.add(Calendar.DATE, 1);
			
			String DATE = prefUnit.getString("Date",
					"mm/dd/yyyy");

			SimpleDateFormat simpleDateFormat;
			if ( "mm/dd/yyyy".equalsIgnoreCase(DATE) ) {
				simpleDateFormat = new SimpleDateFormat ("MMM dd, yyyy");
			} else {
				simpleDateFormat = new SimpleDateFormat ("dd MMM, yyyy");
			}

			strDate  = simpleDateFormat.format(dateTime.getTime());
			timeMyLog = dateTime.getTimeInMillis();
			pref.edit().putLong("MyLogDate", timeMyLog).commit();
			getSliderData(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextViewLogDate.setText(""+strDate);
	}

	/**
	 * A rightward fling moves back one day, like the left button.
	 */
	private void onRightSwipe() {
		try {
			dateTime.add(Calendar.DATE, -1);
			String DATE = prefUnit.getString("Date",
					"mm/dd/yyyy");

			SimpleDateFormat simpleDateFormat;
			if ( "mm/dd/yyyy".equalsIgnoreCase(DATE) ) {
				simpleDateFormat = new SimpleDateFormat ("MMM dd, yyyy");
			} else {
				simpleDateFormat = new SimpleDateFormat ("dd MMM, yyyy");
			}

			strDate = simpleDateFormat.format(dateTime.getTime());
			timeMyLog = dateTime.getTimeInMillis();
			pref.edit().putLong("MyLogDate", timeMyLog).commit();
			getSliderData(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextViewLogDate.setText(""+strDate);
	}

	/**
	 * Turns a mostly horizontal fling into a day change. The other callbacks shown here take no
	 * action.
	 */
	private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * The fling must travel more than this many pixels horizontally, at more than the velocity
		 * threshold below in pixels per second.
		 */
		private static final int SWIPE_THRESHOLD = 50;
		private static final int MIN_SWIPE_VELOCITY_THRESHOLD = 100;
		private boolean IsScrolling;

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
							   float velocityX, float velocityY) {

			Log.d("log_tag", "velocityX : " + Math.abs(velocityX));

			if (!IsScrolling) {
				try {
					// Example: a start x of 100 and an end x of 30 give diffX -70. With diffY 10
					// and velocityX -800 the fling is horizontal, 70 exceeds 50 and 800 exceeds
					// 100, so onLeftSwipe moves to the next day.
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					Log.d("log_tag", "diffY : " + Math.abs(diffY));
					// Flings that move more vertically than horizontally are dropped and leave the
					// day unchanged.
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > SWIPE_THRESHOLD
								&& Math.abs(velocityX) > MIN_SWIPE_VELOCITY_THRESHOLD) {
							if (diffX > 0) {
								onRightSwipe();
							} else {
								onLeftSwipe();
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The fling is reported as handled even when it was too short, too slow or vertical.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	/**
	 * Every screen this activity starts for a result uses request code 206. RESULT_OK reloads the
	 * current day; any other result leaves the list as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 206 && resultCode == RESULT_OK) {
			try {
				getSliderData(strDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	String ExerciseCal="";
	/**
	 * The viewed day, shared by the buttons, the swipes and initControls. It starts at the current
	 * moment until a stored day replaces it.
	 */
	Calendar dateTime = Calendar.getInstance();
	private String strDate = "";
	/**
	 * US symbols fix the decimal separator as a dot, whatever the device locale.
	 */
	DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

	/**
	 * Formats with one decimal place and at least one integer digit: 12.36 becomes "12.4" and 0.04
	 * becomes "0.0".
	 */
	NumberFormat formatter = new DecimalFormat("#0.0", symbols);

	String numBmr = "";
	/**
	 * Indices 0 to 5 match the MealCode values; index 6 labels the exercise header.
	 */
	private String[] groupArray = { "Breakfast", "Snack 1", "Lunch", "Snack 2",
			"Dinner", "Snack 3", "Exercise" };

	/**
	 * Both lists are cleared and refilled on each getSliderData call. The row click handlers,
	 * checkAnyFoodAdded and the favorite-meal save read mLogListBeansArray afterwards.
	 */
	List<LogListBean> mLogListBeansArray = new ArrayList<LogListBean>();
	List<LogListExerciseBean> mListExerciseBeansArray = new ArrayList<LogListExerciseBean>();

	/**
	 * totalCalorie is reused as the per-meal sum in the group loop. totalCalorieLossMain is the
	 * exercise total that is shown and stored, and ignoredCalories sums the exercise left out by
	 * the ignoreExercise flag.
	 */
	double totalCalorie = 0;
	double totalCalorieLossMain = 0;
	double ignoredCalories = 0;
	double totalCalorieLossFiftyPercent = 0;
	/**
	 * Milliseconds of the viewed day. It sets the query range and is passed to every screen
	 * started from the list.
	 */
	long timeMyLog = 0;

	/**
	 * Recomputes the whole screen for the day in timeMyLog; the string argument is not read. The
	 * food, weight, exercise, goal and ratio queries each run in their own try, so a failing query
	 * leaves its values at 0 while the rest continue, and the list is rebuilt at the end.
	 */
	private void getSliderData(String strDate) {

		// Totals and lists are reset first so that a reload does not add to the previous day's
		// numbers.
		totalCalorie = 0;
		totalCalorieLossMain = 0;
		ignoredCalories = 0;
		mLogListBeansArray.clear();
		mListExerciseBeansArray.clear();


		Databasehelper mDBHelper = ((MyApplication)this.getApplication()).getDBHelperObject();

		String startTime = "";
		String endTime = "";
		
		try {
			// The range spans the whole day as date-time strings, from midnight to 23:59:59. If
			// formatting fails, both stay empty.
			Locale myLocale = getResources().getConfiguration().locale;
			SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", myLocale);
			startTime = dt.format(timeMyLog) + " 00:00:00";
			endTime = dt.format(timeMyLog) + " 23:59:59";
		} catch (Exception e) {
			e.printStackTrace();
		}

		double servingSize;
		double foodCalories = 0;
		double fatEaten = 0;
		double carbsEaten = 0;
		double proteinEaten = 0;
		try {
			Cursor cursor = mDBHelper.getDatesData(startTime, endTime);
			if ((cursor.getCount() != 0) && cursor.moveToFirst()) {
				do {
					
					LogListBean mLogListBean = new LogListBean();
					mLogListBean.setCategoryID(cursor.getString(cursor
							.getColumnIndex("CategoryID")));
					mLogListBean.setRecipeID(cursor.getString(cursor
							.getColumnIndex("RecipeID")));
					mLogListBean.setFoodURL(cursor.getString(cursor
							.getColumnIndex("FoodURL")));
					mLogListBean.setMealID(cursor.getString(cursor
							.getColumnIndex("MealID")));
					mLogListBean.setMealDate(cursor.getString(cursor
							.getColumnIndex("MealDate")));
					mLogListBean.setMealCode(cursor.getInt(cursor
							.getColumnIndex("MealCode")));
					mLogListBean.setFoodID(cursor.getString(cursor
							.getColumnIndex("FoodID")));
					mLogListBean.setMeasureID(cursor.getString(cursor
							.getColumnIndex("MeasureID")));
					mLogListBean.setNumberOfServings(cursor.getDouble(cursor
							.getColumnIndex("NumberOfServings")));
					mLogListBean.setFoodKey(cursor.getString(cursor
							.getColumnIndex("FoodKey")));
					mLogListBean.setCalories(cursor.getDouble(cursor
							.getColumnIndex("Calories")));
					mLogListBean.setFat(cursor.getDouble(cursor
							.getColumnIndex("Fat")));
					mLogListBean.setCarbohydrates(cursor.getDouble(cursor
							.getColumnIndex("Carbohydrates")));
					mLogListBean.setProtein(cursor.getDouble(cursor
							.getColumnIndex("Protein")));
					mLogListBean.setGramWeight(cursor.getDouble(cursor
							.getColumnIndex("GramWeight")));
					
					// The fallback of 1 is stored on the bean, so the per-item calorie in the meal
					// loop below never divides by zero.
					if (cursor.getDouble(cursor
							.getColumnIndex("ServingSize")) == 0
							|| cursor.getDouble(cursor
									.getColumnIndex("ServingSize")) == 0) {
						servingSize = 1;
					} else {
						servingSize = cursor.getDouble(cursor
								.getColumnIndex("ServingSize"));
					}

					mLogListBean.setServingSize(servingSize);

					mLogListBean.setName(cursor.getString(cursor
							.getColumnIndex("Name")));

					mLogListBeansArray.add(mLogListBean);

					// Calories are per 100 g: each row adds servings × Calories × GramWeight/100 ÷
					// ServingSize (1 when 0). For example, 2 servings of Calories 250, GramWeight
					// 40 and ServingSize 1 add 2 × 250 × 0.4 = 200.
					foodCalories = foodCalories
							+ cursor.getDouble(cursor
									.getColumnIndex("NumberOfServings"))
							* (cursor.getDouble(cursor
									.getColumnIndex("Calories"))
									* (cursor
											.getDouble(cursor
													.getColumnIndex("GramWeight")) / 100) / (cursor
									.getDouble(cursor
											.getColumnIndex("ServingSize")) == 0 ? 1
									: cursor.getDouble(cursor
											.getColumnIndex("ServingSize"))));
					
					// Fat is scaled by 9 here and divided by 9 again after the loop, so fatEaten ends
					// up in grams. Example: Fat 10, GramWeight 100, 1 serving, ServingSize 1 adds
					// 90 here and leaves 10 after the division.
					fatEaten = fatEaten
							+ cursor.getDouble(cursor
									.getColumnIndex("NumberOfServings"))
							* (cursor.getDouble(cursor
									.getColumnIndex("Fat"))
									* 9
									* (cursor
											.getDouble(cursor
													.getColumnIndex("GramWeight")) / 100) / (cursor
									.getDouble(cursor
											.getColumnIndex("ServingSize")) == 0 ? 1
									: cursor.getDouble(cursor
											.getColumnIndex("ServingSize"))));

					// Carbohydrates are multiplied by 4 here and divided back after the loop, so
					// carbsEaten ends up in grams. Carbohydrates 30, GramWeight 50, one serving
					// and ServingSize 1 add 60 here and leave 15.
					carbsEaten = carbsEaten
							+ cursor.getDouble(cursor
									.getColumnIndex("NumberOfServings"))
							* (cursor.getDouble(cursor
									.getColumnIndex("Carbohydrates"))
									* 4
									* (cursor
											.getDouble(cursor
													.getColumnIndex("GramWeight")) / 100) / (cursor
									.getDouble(cursor
											.getColumnIndex("ServingSize")) == 0 ? 1
									: cursor.getDouble(cursor
											.getColumnIndex("ServingSize"))));

					// Works like the carbs sum: the factor 4 cancels at the division after the
					// loop, leaving grams of protein.
					proteinEaten = proteinEaten
							+ cursor.getDouble(cursor
									.getColumnIndex("NumberOfServings"))
							* (cursor.getDouble(cursor
									.getColumnIndex("Protein"))
									* 4
									* (cursor
											.getDouble(cursor
													.getColumnIndex("GramWeight")) / 100) / (cursor
									.getDouble(cursor
											.getColumnIndex("ServingSize")) == 0 ? 1
									: cursor.getDouble(cursor
											.getColumnIndex("ServingSize"))));
					
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// These divisions undo the factors applied inside the loop. Without them the three values
		// would be calories, not grams.
		fatEaten = fatEaten / 9;
		carbsEaten = carbsEaten / 4;
		proteinEaten = proteinEaten / 4;
		
		Calendar calendar = Calendar.getInstance();
	    // "Today" comes from the device clock in the default locale, independent of dateTime.
	    SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd");
	    String date = simpleDateformat.format(calendar.getTime());
	    double bodyWeight = 0;
	    try {
	    	// Body weight is looked up for today's date, not the day being viewed. With several
	    	// rows the last one wins. With none, bodyWeight stays 0 and every per-hour exercise counts
	    	// as 0 calories.
	    	Cursor cursorWeight = mDBHelper.getWeightData(date);
	    	if ((cursorWeight.getCount() != 0)
	    			&& cursorWeight.moveToFirst()) {
	    		do {
	    			bodyWeight = cursorWeight.getDouble(0);
	    		} while (cursorWeight.moveToNext());
	    	}
	    	cursorWeight.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		// This first pass over the exercise rows only feeds remainingCalories. The exercise total
		// shown in the list is computed again in the second pass below.
		double mTotalCalorieLoss = 0;
		try {
			Cursor cursorExercise = mDBHelper.getExerciseAtMyLog(startTime,endTime);
			if ((cursorExercise.getCount() != 0)&& cursorExercise.moveToFirst()) {
				LogListExerciseBean mLogListExerciseBean;
				do {
					mLogListExerciseBean = new LogListExerciseBean();
					mLogListExerciseBean.setExercise_Log_ID(cursorExercise.getString(cursorExercise.getColumnIndex("Exercise_Log_ID")));
					mLogListExerciseBean.setExerciseID(cursorExercise.getString(cursorExercise.getColumnIndex("ExerciseID")));
					mLogListExerciseBean.setExercise_Time_Minutes(cursorExercise.getString(cursorExercise.getColumnIndex("Exercise_Time_Minutes")));
					mLogListExerciseBean.setLog_Date(cursorExercise.getString(cursorExercise.getColumnIndex("Log_Date")));
					mLogListExerciseBean.setActivityName(cursorExercise.getString(cursorExercise.getColumnIndex("ActivityName")));
					mLogListExerciseBean.setCaloriesPerHour(cursorExercise.getDouble(cursorExercise.getColumnIndex("CaloriesPerHour")));
					
					// Every row is kept for the second pass, whatever its ID.
					mListExerciseBeansArray.add(mLogListExerciseBean);
					
					// IDs 259, 269, 268 and 276 never add to mTotalCalorieLoss. IDs 267, 275, 257
					// and 271 add the Exercise_Time_Minutes value directly, and only when
					// ignoreFitbit is false; that preference defaults to true, so they are skipped
					// unless it is set. Any other ID adds weight-based calories unless
					// ignoreExercise is true.
					int exerciseCategory = cursorExercise
						.getInt(cursorExercise
								.getColumnIndex("ExerciseID"));
					
					// Calculation for Activity Calories
					if (
						!(exerciseCategory==259 ||
								exerciseCategory==269 ||
							exerciseCategory==268 ||
							exerciseCategory==276)
							) {
						if (exerciseCategory==267 || exerciseCategory==275) {
							if (!prefUnit.getBoolean("ignoreFitbit", true)) {
								// For IDs 267 and 275 the value of the minutes column is added as
								// calories as it stands, with no conversion.
								mTotalCalorieLoss = mTotalCalorieLoss
										+ cursorExercise
										.getInt(cursorExercise
												.getColumnIndex("Exercise_Time_Minutes"));
							}
						}else if (exerciseCategory==257 || exerciseCategory==271) {
							// Fitbit calories
							if (!prefUnit.getBoolean("ignoreFitbit", true)) {
								mTotalCalorieLoss = mTotalCalorieLoss
										+ cursorExercise
										.getInt(cursorExercise
												.getColumnIndex("Exercise_Time_Minutes"));
							}

						}
						else {
							if (!prefUnit.getBoolean("ignoreExercise", false)) {
								int minutes = cursorExercise
										.getInt(cursorExercise
												.getColumnIndex("Exercise_Time_Minutes"));
							 	// Weight-based calories are CaloriesPerHour / 60 × bodyWeight ×
							 	// minutes. For example, 5 per hour, a body weight of 70 and 30
							 	// minutes give 5 / 60 × 70 × 30 = 175.
							 	mTotalCalorieLoss = mTotalCalorieLoss
									 	+ cursorExercise.getDouble(cursorExercise
									 			.getColumnIndex("CaloriesPerHour"))
										/ (60.0d)
								 	 	* bodyWeight
										* minutes;
							}
						}
					}
				} while (cursorExercise.moveToNext());
			}
			cursorExercise.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These gram values are replaced further down with recommended minus eaten.
		textViewCarbsR.setText(formatter.format(carbsEaten)+"g");
		textViewProteinR.setText(formatter.format(proteinEaten)+"g");
		textViewFatR.setText(formatter.format(fatEaten)+"g");
		
		// If the goal query fails, goalNew stays 0: the recommended values show 0 and the calories
		// left become exercise minus food.
		double goalNew = 0;
		try {
			Cursor c = mDBHelper.getGoalData();
			goalNew = c.getDouble(0);
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "Goal on main screen  " + e);
		}

		// Subtracting the negated loss adds it back. A goal of 2000, exercise of 300 and food of
		// 1500 give 2000 + 300 − 1500 = 800.
		double remainingCalories = goalNew - (mTotalCalorieLoss * -1) - foodCalories;
		
		// Shown as a whole number, so 799.6 appears as 800.
		textViewActualDay.setText(""+Math.round(remainingCalories));
		
		double mCHO = 0;
		double mPro = 0;
		double mFat = 0;

		try {
			// Columns 0, 1 and 2 are read as the carb, protein and fat percentages. On failure all
			// three stay 0 and every recommended gram value is 0.
			Cursor mLogCursor = mDBHelper.getRatioLog();
			
			mCHO = mLogCursor.getDouble(0);
			mPro = mLogCursor.getDouble(1);
			mFat = mLogCursor.getDouble(2);

			
			mLogCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "Ratio for recommanded " + e);
		}
		
		textViewRecomded.setText(""+Math.round(goalNew));

		// Carbs and protein count 4 calories per gram. A 2000 goal gives 500 g at 100 %, so a 50 %
		// carb share is 250 g and a 20 % protein share is 100 g.
		double gramsAtFourCalories=goalNew/4;
		double carbsRecommended = gramsAtFourCalories * (mCHO / 100d);
		textViewCarbsl.setText(formatter.format(carbsRecommended)+"g");

		double proteinRecommended = gramsAtFourCalories * (mPro / 100d);
		textViewproteinl.setText(formatter.format(proteinRecommended)+"g");
		


		// Fat counts 9 calories per gram. A 2000 goal gives about 222.2 g, and a 30 % share gives
		// 66.7 g.
		double fatRecommended=goalNew/9;
		fatRecommended = fatRecommended* ( mFat / 100d);
		textViewFatCall.setText(formatter.format(fatRecommended)+"g");

		// The recommended and remaining grams are saved as formatted strings; apply writes them in
		// the background.
		SharedPreferences preferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("carbnew",formatter.format(carbsRecommended));
		editor.putString("proteinnew",formatter.format(proteinRecommended));
		editor.putString("fatnew",formatter.format(fatRecommended));
		// The remaining amount can be negative: 250 recommended and 300 eaten store "-50.0".
		editor.putString("carbR",formatter.format(carbsRecommended-carbsEaten));
		editor.putString("proteinR",formatter.format(proteinRecommended-proteinEaten));
		editor.putString("fatR",formatter.format(fatRecommended-fatEaten));
		editor.apply();
		// apply updates the in-memory values at once, so this read already sees the new string.
		Log.e("carbpref", String.valueOf(preferences.getString("carbR", null)));
		textViewCarbsR.setText(formatter.format(carbsRecommended-carbsEaten)+"g");
		textViewProteinR.setText(formatter.format(proteinRecommended-proteinEaten)+"g");
		textViewFatR.setText(formatter.format(fatRecommended-fatEaten)+"g");
		
		// Without this clear, each reload would stack new rows on top of the old ones, because
		// every addItem call inserts another view.
		middlelay.removeAllViews();
		
		// Runs only when at least one exercise row was loaded. Otherwise the total stays 0 and
		// only the exercise header is added.
		if(mListExerciseBeansArray.size()>0){
			for (int i = 0; i < mListExerciseBeansArray.size(); i++) {
				double exerciseCalories;
				
				// This second pass builds the exercise rows and totalCalorieLossMain. For 257, 267,
				// 268, 269, 275 and 276 the shown value is the raw Exercise_Time_Minutes column,
				// whatever ignoreFitbit says.
				if(mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("257") ||
						mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("267") ||
						mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("268") ||
						mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("269") ||
						mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("275") ||
						mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("276")
							){
				
					// Fitbit calories
					if (!prefUnit.getBoolean("ignoreFitbit", true)) {
					 	exerciseCalories = Double
						 	 .parseDouble(mListExerciseBeansArray
								 .get(i).getExercise_Time_Minutes());
					}
					else {
						exerciseCalories = Double
								 	 .parseDouble(mListExerciseBeansArray
										 .get(i).getExercise_Time_Minutes());
					}
					
					// IDs 269 and 276 show their value as steps, 268 as moves, and the other IDs
					// in this group as calories.
					if(mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("269") ||
							mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("276")	){
						
						addItem(
								mListExerciseBeansArray.get(i)
										.getActivityName(), " "
										+ formatter
												.format(exerciseCalories)
										+ " Steps", null, mListExerciseBeansArray.get(i), middlelay, 2, 2, 6);
						Log.e("steps", "true");
					}
					else if(mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("268")){
						addItem(
								mListExerciseBeansArray.get(i)
								.getActivityName(), " "
								+ formatter
								.format(exerciseCalories)
								+ " Moves", null, mListExerciseBeansArray.get(i), middlelay, 2, 2, 6);
					}
					else {
						addItem(
								mListExerciseBeansArray.get(i)
								.getActivityName(), "- "+formatter
								.format(exerciseCalories)
								+" Calories", null, mListExerciseBeansArray.get(i), middlelay, 2, 2, 6);
						Log.d("Exercise other-",String.valueOf(exerciseCalories));
					}
					
					// Zeroes the value before it is summed: 268, 269 and 276 always, 257, 267 and
					// 275 only when ignoreFitbit is true.
					if ((mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("257")||
							mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("267")||
							mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("268")||
							mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("269")||
							mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("276")||
							mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("275"))&&
							(prefUnit.getBoolean("ignoreFitbit", true) ||
									mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("268")||
									mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("269")||
									mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("276")	)) {
						exerciseCalories = 0.0;
					}
					
				}
				else if(mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("259")){
					addItem(
							mListExerciseBeansArray.get(i)
							.getActivityName(), " "
							+ formatter
							.format(Double.parseDouble(mListExerciseBeansArray.get(i)
							.getExercise_Time_Minutes()))
							+ " Steps", null, mListExerciseBeansArray.get(i), middlelay, 2, 2, 6);
					Log.e("steps2", "true");
					Log.e("StepsDataType", mListExerciseBeansArray.get(i)
							.getExercise_Time_Minutes());
					if(formatter.format(Double.parseDouble(mListExerciseBeansArray.get(i)
							.getExercise_Time_Minutes())).isEmpty()){
						SharedPreferences addEmptyStep = getSharedPreferences("emptySteps", Context.MODE_PRIVATE);
						SharedPreferences.Editor stepEditor=addEmptyStep.edit();
						stepEditor.putString("StepsWalks","0");
						Log.e("StepsWalk", formatter.format(Double.parseDouble(mListExerciseBeansArray.get(i)
								.getExercise_Time_Minutes())).getClass().getName());
						stepEditor.apply();
					}else{
						SharedPreferences addStep = getSharedPreferences("Step", Context.MODE_PRIVATE);
						SharedPreferences.Editor stepEditor=addStep.edit();
						stepEditor.putString("StepsWalk",formatter.format(Double.parseDouble(mListExerciseBeansArray.get(i)
								.getExercise_Time_Minutes())));
						Log.e("StepsWalk", formatter.format(Double.parseDouble(mListExerciseBeansArray.get(i)
								.getExercise_Time_Minutes())));
						stepEditor.apply();
					}


					exerciseCalories = 0.0;
				} else if(mListExerciseBeansArray.get(i).getExerciseID().equalsIgnoreCase("271")){
					exerciseCalories = Double.parseDouble(mListExerciseBeansArray.get(i)
							.getExercise_Time_Minutes());
					if (!prefUnit.getBoolean("ignoreFitbit", true)) {
						addItem(
								mListExerciseBeansArray.get(i)
										.getActivityName(), "- "+formatter
										.format(exerciseCalories)
										+" Calories", null, mListExerciseBeansArray.get(i), middlelay, 2, 2, 6);
						
					}else{
						addItem(
								mListExerciseBeansArray.get(i)
								.getActivityName(), "- "+formatter
								.format(exerciseCalories)
								+" Calories", null, mListExerciseBeansArray.get(i), middlelay, 2, 2, 6);
						
						exerciseCalories = 0;
					}
				}
				else {
					// Other IDs always show their weight-based calories. When ignoreExercise is
					// true the row is still listed, but its amount goes to ignoredCalories and the
					// "exercise2" preference instead of the total.
					double minutes = Double.parseDouble(mListExerciseBeansArray.get(i)
							.getExercise_Time_Minutes());
					
					// The same weight-based formula as in the first pass, computed from the bean.
					// With no weight row for today the result is 0.
					exerciseCalories = mListExerciseBeansArray.get(i).getCaloriesPerHour() / (60.0d) * bodyWeight * minutes;

					Log.e("mTotalCalorieLoss", String.valueOf(exerciseCalories));
					if (!prefUnit.getBoolean("ignoreExercise", false)) {
						addItem(
								mListExerciseBeansArray.get(i)
										.getActivityName(), "- "+formatter
										.format(exerciseCalories)
										+" Calories", null, mListExerciseBeansArray.get(i), middlelay, 2, 2, 6);
						Log.e("cal3", String.valueOf(exerciseCalories));
					}
					else{
						addItem(
								mListExerciseBeansArray.get(i)
										.getActivityName(), "- "+formatter
								.format(exerciseCalories)
								+" Calories", null, mListExerciseBeansArray.get(i), middlelay, 2, 2, 6);
						// ignoredCalories sums the ignored exercise across rows and is reset only at the
						// start of getSliderData; the rounded sum is stored, e.g. 175.4 and 100.3
						// give 276.
						ignoredCalories = ignoredCalories + exerciseCalories;
						int totalValue = (int) Math.round(ignoredCalories);
						Log.e("totalValue", String.valueOf(totalValue));
						Log.e("cal2", String.valueOf(exerciseCalories));
						SharedPreferences.Editor exerciseEditor=getSharedPreferences("exercise2", Context.MODE_PRIVATE).edit();
						exerciseEditor.putString("totalexercise2", String.valueOf(totalValue));
						exerciseEditor.apply();
						exerciseCalories = 0;
					}
					
				}
				
				
				// Each counted row adds to the total. totalCalorieLossFiftyPercent is refreshed on
				// every row and ends as half the final total; for example, rows of 175 and 100
				// give 275 and 137.5.
				totalCalorieLossMain = (totalCalorieLossMain + exerciseCalories);
				totalCalorieLossFiftyPercent = totalCalorieLossMain / 2;
				Log.d("Total Cal Main-->",totalCalorieLossMain+" total Cal Loss-->"+exerciseCalories);
				
			}
		}
		Log.e("losssss", String.valueOf(totalCalorieLossMain));
		// The exercise header is added after its rows. Since addItem inserts at index 0, the
		// header lands above them, and the rows appear in reverse query order.
		addItem(groupArray[6], "- "+formatter.format(totalCalorieLossMain)
				+ " Calories", null, null, middlelay, 1, 2, 6);
		SharedPreferences.Editor editor1=getSharedPreferences("exercise", Context.MODE_PRIVATE).edit();
		editor1.putString("totalexercise",formatter.format(totalCalorieLossMain));
		Log.d("Total Calories loss-->", String.valueOf(totalCalorieLossMain));
		editor1.apply();

		// Meals are built from Snack 3 down to Breakfast because every insert goes to the top.
		// Breakfast, added last, ends up first, and all meals sit above the exercise section.
		for (int i = 5; i >= 0; i--) {
			totalCalorie = 0;
			headerDisplayFlag = false;
			
			for (int j = 0; j < mLogListBeansArray.size(); j++) {
				
				if (i == mLogListBeansArray.get(j).getMealCode()) {
					
					if (!headerDisplayFlag) {
						headerDisplayFlag = true;
						
					}
					// The same formula as foodCalories, but it divides by the bean's serving size,
					// which is 1 where the column was 0.
					double calorie = mLogListBeansArray.get(j).getNumberOfServings()
							* (mLogListBeansArray.get(j).getCalories() * (mLogListBeansArray.get(j)
									.getGramWeight() / 100) / mLogListBeansArray.get(j)
									.getServingSize());
					totalCalorie = totalCalorie + calorie;
					addItem(mLogListBeansArray.get(j).getName(), ""
							+ formatter.format(calorie) + " calories",
							mLogListBeansArray.get(j), null, middlelay, 2, 1, i);
				}
				
			}
			// The header carries the meal's summed calories and is added after its items, so it
			// appears above them. It is added even for a meal with no items and then shows 0.0.
			addItem(groupArray[i], formatter.format(totalCalorie)+ " Calories   ", null, null, middlelay, 1, 1, i);
			Log.e("cal4", String.valueOf(totalCalorie));
		}
	}

	/**
	 * whatItem 1 builds a group header and 2 a child row; mode 1 means food and 2 exercise;
	 * mealCode 0 to 5 is a meal and 6 the exercise group. A null Name adds nothing.
	 */
	private void addItem(String Name, String Calories, final LogListBean logListBean, final LogListExerciseBean logListExerciseBean,
						 ViewGroup group, final int whatItem, final int mode, final int mealCode) {
		Log.d("TAG_Ex","name -->"+Name+" calories -->"+Calories);
		if (Name != null) {
			ViewGroup newView = null;
			SpannableString span = new SpannableString(Name);
			TextView textViewName;
			TextView textViewCalories;

			if (whatItem == 1) {
				newView = (ViewGroup) LayoutInflater.from(this).inflate(
						R.layout.my_log_group_listitem, middlelay, false);
				textViewName = (TextView) newView
						.findViewById(R.id.textViewLogsubtitle);
				textViewCalories = (TextView) newView
						.findViewById(R.id.textViewsubCalories);
			} else {
				newView = (ViewGroup) LayoutInflater.from(this).inflate(
						R.layout.my_log_child_listitem, middlelay, false);
				textViewName = (TextView) newView
						.findViewById(R.id.textViewlogName);
				textViewCalories = (TextView) newView
						.findViewById(R.id.textViewlogCalories);
			}

			// The row's bean is stored as the tag of rawLay so the click handler can read it back.
			// Headers get no tag.
			LinearLayout linearLayout = (LinearLayout) newView.findViewById(R.id.rawLay);

			if (mode == 2) {
				if(logListExerciseBean != null){
					linearLayout.setTag(logListExerciseBean);
				}
			} else {
				if(logListBean != null)
					linearLayout.setTag(logListBean);
			}

			if(logListBean != null){
				// Food IDs 3347199 to 3347202 get a clickable name. It opens a web link built from
				// the food ID, with the stored UNIQUEURL suffix appended when that is not empty.
				if (Integer.parseInt(logListBean.getFoodID()) >= 3347199 &&
						Integer.parseInt(logListBean.getFoodID()) <= 3347202) {
					String myUrl = pref.getString(UNIQUEURL, "");
					ClickableSpan clickableSpan = new ClickableSpan() {
						@Override
						public void onClick(View view) {
							String url = "https://mealplans.example/jlp/" + logListBean.getFoodID() + "/";
							if (!myUrl.isEmpty())
								url += myUrl;
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							try {
								// ActivityNotFoundException is caught, so when no app can open the
								// link the tap has no effect.
								startActivity(i);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
							IS_NEW_ACTIVITY = true;
						}
					};
					// This span is kept only if the link check further down finds no link;
					// otherwise the name text is replaced with a different span.
					span.setSpan(clickableSpan, 0, Name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					textViewName.setMovementMethod(LinkMovementMethod.getInstance());
					textViewName.setHighlightColor(Color.RED);
				}
			}

			// Headers open the add screen for their group and child rows open the detail screen
			// for their bean. Each uses request code 206, so a saved change reloads the day.
			linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (whatItem == 1) {
						// group header
						if(mealCode == 6){
							// The exercise header opens ExerciseActivity for the viewed day.
							Intent intent = new Intent(context, ExerciseActivity.class);
							intent.putExtra("MyDateMilies", timeMyLog);
							startActivityForResult(intent,206);
							IS_NEW_ACTIVITY = true;
						}
						else{

							// Codes 0 to 5 map to the same names as groupArray; any other code
							// sends an empty title.
							String title="";
							if (mealCode==0) {
								title="Breakfast";
							}else if(mealCode==1){
								title="Snack 1";
							} else if(mealCode==2){
								title="Lunch";
							}else if(mealCode==3){
								title="Snack 2";
							}else if(mealCode==4){
								title="Dinner";
							}else if(mealCode==5){
								title="Snack 3";
							}	
							
							// SubToLogActivity receives the meal code and title as strings, the
							// day in milliseconds, a plan meal ID of "0" and the log-section
							// marker.
							Intent intent=new Intent(context, SubToLogActivity.class);
							intent.putExtra("MealCode", ""+mealCode);
							intent.putExtra("Title",""+title);
							intent.putExtra("MyDateMilies", timeMyLog);
							intent.putExtra("PlanMealID", "0");
							intent.putExtra("SEPARATE", SplashActivity.CALL_LOG_SECTION);
							startActivityForResult(intent,206);

							CardView cardView = findViewById(R.id.new_card_main);
							cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
							if(cardView.getVisibility()==View.VISIBLE){
								cardView.setVisibility(View.GONE);
							}
						}
						
					} else {
						// list item
						try {

							if (mode == 2) {
								// The tag set earlier is cast back to its bean; a failed cast is
								// caught and logged.
								LogListExerciseBean logListExerciseBean = (LogListExerciseBean) v.getTag();

								Intent intent = new Intent(context, ExerciseDetailsActivity.class);
								intent.putExtra("MyExerciseLog", logListExerciseBean);
								intent.putExtra("FROM", SplashActivity.MY_LOG_EDIT_EXERCISE);
								intent.putExtra("MyDateMilies", timeMyLog);
								startActivityForResult(intent,206);
								IS_NEW_ACTIVITY = true;
							} else {
								LogListBean logListBean2 = (LogListBean) v.getTag();

								Intent intent=new Intent(context, PlanDetailsActivityAmit.class);

								intent.putExtra("MyDateMilies", timeMyLog);
								intent.putExtra("MyLogBean", logListBean2);
								intent.putExtra("FROM", SplashActivity.MY_LOG_EDIT_FOOD);
								// FDID comes from the bean passed into addItem, which is the same
								// object stored as the tag.
								pref.edit().putString("FDID",logListBean.getFoodID()).commit();
								startActivityForResult(intent,206);
								IS_NEW_ACTIVITY = true;
								CardView cardView = findViewById(R.id.new_card_main);
								cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
								if(cardView.getVisibility()==View.VISIBLE){
									cardView.setVisibility(View.GONE);
								}
							}

						} catch (Exception e) {
							Log.e("Error", "Casting exp  " + e);
						}

					}

				}

			});
			
			// Only headers make their calorie text clickable. For food groups, a tap offers to
			// save the meal's foods as a favorite.
			if (whatItem == 1) {
				textViewCalories.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							
							// Taps on the exercise header (mode 2) have no effect here.
							if (mode != 2) {
								// A meal with no loaded foods shows a short toast instead of the
								// dialog.
								if (checkAnyFoodAdded(mealCode)) {
									// setup the alert builder
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setTitle("Save Favorite Meal");
									builder.setMessage("Sort Name or Description");
									// Set up the input
									
									final EditText userInput = new EditText(context);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT);
									userInput.setLayoutParams(lp);
									userInput.setHint("Enter Favorite Meal name");
									builder.setView(userInput);
		
									// set up the ok button
									builder.setPositiveButton(
											"OK",
											new DialogInterface.OnClickListener() {
		
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
		
													// The name is trimmed and must be non-empty to be
													// saved.
													if (userInput.getText().toString()
															.trim().length() > 0) {
														callInsertFavoritesMeal(userInput
																.getText()
																.toString().trim(),
																mealCode);
													} else {
														userInput.setError("FavoriteMeal Reqired");
													}
												}
											});
		
									builder.setNegativeButton("Cancel",
											new DialogInterface.OnClickListener() {
		
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.cancel();
												}
											});
		
									// create and show the alert dialog
									AlertDialog dialog = builder.create();
									dialog.show();
								} else {
									Toast.makeText(MyLogActivity.this,
											"No Foods in this meal",
											Toast.LENGTH_SHORT).show();
								}
							}
							
						} catch (Exception e) {
							Log.e("Error", "Casting exp  " + e);
						}
					}
				});
			}

			
			// The exercise header's calorie text has its compound drawables removed.
			if(Name.equalsIgnoreCase("Exercise")){
				textViewCalories.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				Log.d("Set Calories-",Calories);

			}


			if(logListBean != null){
				// The server base URL comes from store "prefname", key "name", and is empty when
				// unset.
				String serverUrl = context.getSharedPreferences("prefname", MODE_PRIVATE).getString("name", "");
				String url;
				String hasLink;
				// Category "66" links to a PDF built from the server base and the recipe ID. This
				// needs a non-empty server and a recipe ID that is not empty, not "0" and not the
				// text "null".
				if(logListBean.getCategoryID().equals("66")){

					String recipeId=logListBean.getRecipeID();
					if (serverUrl.equals(null) || serverUrl.isEmpty() || recipeId.equals("null") || recipeId.isEmpty() || recipeId.equals("0")) {
						hasLink="false";
						url="";
					} else {
						hasLink="true";
						url=serverUrl+"/PDFviewer.aspx?ReportName=CustomRecipe&ID="+recipeId;

					}
				}
				else{
					// Other foods use their stored URL; null, the text "null" or "www" means no
					// link.
					url=logListBean.getFoodURL();
					if (url==null || url.equals("null") || url.equals("www") ) {
						hasLink="false";
						url="";
					} else {
						hasLink="true";
					}
				}
				if (hasLink.equals("false")) {
					Log.e("","HyperFalse");
					textViewName.setText(span);
				} else if(hasLink.equals("true")){
					SpannableString content = new SpannableString(Name);
					final String finalUrl = url;

					content.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							// A link without "PDFviewer" goes to a view intent; a caught
							// ActivityNotFoundException leaves the tap without effect.
							if(!finalUrl.contains("PDFviewer")){
								Intent intent=new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(finalUrl));
								try {
									context.startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							}else{
								try {
									// A PDF link is first offered to any app that views
									// application/pdf. If that throws, PdfViewerScreen receives
									// the URL instead.
									Intent docIntent = new Intent(Intent.ACTION_VIEW);
									docIntent.setDataAndType(Uri.parse(finalUrl), "application/pdf");
									context.startActivity(docIntent);
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("PDF","PDF Error: "+e.getMessage());
                                    Intent i = new Intent(context, PdfViewerScreen.class);
                                    i.putExtra("pdfUrl", finalUrl);
                                    startActivity(i);
                                }

							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(true);
						}
					}, 0, Name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textViewName.setText(content);
					textViewName.setMovementMethod(LinkMovementMethod.getInstance());
					// A transparent highlight hides the tap flash on the link.
					textViewName.setHighlightColor(Color.TRANSPARENT);
				}
			}

			else{
				textViewName.setText(span);
			}
			textViewCalories.setText(Calories);
			// Index 0 puts each new row at the top of the container. This is why callers add items
			// before their headers and build meals in reverse order.
			middlelay.addView(newView,0);
		}
	}

	/**
	 * Returns true as soon as one loaded food has the given meal code; with no foods loaded it
	 * returns false.
	 */
	private boolean checkAnyFoodAdded(int mealCode) {
		boolean addFlag = false;
		for (int k = 0; k < mLogListBeansArray.size(); k++) {
			if (mealCode == mLogListBeansArray.get(k).getMealCode()) {
				addFlag=true;
				break;
			}
		}
		return addFlag;
	}
	
	
	/**
	 * Saves a favorite meal. It derives an ID from the existing favorites, inserts the parent row
	 * with a timestamp, then copies each loaded food of the meal as an item under that ID.
	 */
	private void callInsertFavoritesMeal(String favMealName, int mealCode) {
		Databasehelper mDBHelper = ((MyApplication)this.getApplication()).getDBHelperObject();
		
		int favouriteID = 0;
		try {
			Cursor mFCursor = mDBHelper.getFavMealQuery();
			if ((mFCursor.getCount() != 0) && mFCursor.moveToFirst()) {
				do {
					
					// The loop keeps the value from the last row; with no rows favouriteID stays
					// 0.
					favouriteID = Integer
							.parseInt(mFCursor.getString(mFCursor.getColumnIndex("Favorite_MealID")));
					
				} while (mFCursor.moveToNext());
			}
			mFCursor.close();
			
			favouriteID--;
			if(favouriteID >= 0){
				// counts the id down until it drops below zero
				int remaining = favouriteID;
				for (int i = 0; i <= favouriteID && remaining >= 0; i++, remaining--) {
				}
				favouriteID = remaining;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String date = "";
		try {
			
			 Calendar calendar = Calendar.getInstance();
		     SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		     // The timestamp uses the device clock and the default locale.
		     date = simpleDateformat.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			
			// A failed parent insert is logged, and the item inserts below still run with the same
			// ID.
			mDBHelper.insertIntoFavMeal(favouriteID, favMealName, date);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "insert food log   " + e);
		}
		// Items come from mLogListBeansArray, so they reflect the day as it was last loaded, not a
		// fresh query.
		for (int j = 0; j < mLogListBeansArray.size(); j++) {
			if (mealCode == mLogListBeansArray.get(j).getMealCode()) {

				mDBHelper.insertFavoriteMealItem(mLogListBeansArray.get(j),
						favouriteID, date);

			}
		}
	}

	@Override
	public void onBackPressed() {
		// The parent handles the back press first, then appClose from ContainerActivity runs.
		super.onBackPressed();
        appClose();

	}
}
