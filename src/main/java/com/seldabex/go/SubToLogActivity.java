/*
 * Shows a tabbed, paged food picker for one meal. The launching intent supplies a meal code, a
 * title, a long from MyDateMilies, a plan meal id and a SEPARATE flag, and these are handed with a
 * page number to MyPagerAdapter to build the ViewPager's fragments. Selecting a tab rebuilds the
 * adapter for that page number and recolours the tab labels. A menu button toggles a card of
 * navigation entries, each of which starts another screen with CLEAR_TOP, sets IS_NEW_ACTIVITY and
 * finishes this one. A RESULT_OK from any started child is passed back to the caller and closes
 * this screen.
 */
package com.seldabex.go;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.seldabex.go.util.KeyboardStatusDetector;
import com.seldabex.go.util.MyPagerAdapter;
import com.seldabex.go.util.PagerSlidingTabStrip;

import java.util.Calendar;

public class SubToLogActivity extends ContainerActivity implements ViewPager.OnPageChangeListener {

    private KeyboardStatusDetector keyboardStatusDetector;
    private Context context;
    private MyPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tab;
    private TextView subLogTitle;
    private ViewPager vpPager;
    private LinearLayout mTabsLinearLayout;
    private TextView textViewMyFood, textViewFavFood, textViewProgramFoods,
            textViewAllFoods, textViewScan, textViewFavMeal;
    /**
     * These defaults hold only until initControls reads the intent. getStringExtra returns null
     * for a missing extra, so mealCode, titleName and PlanMealID can become null even though they
     * start non-null.
     */
    String mealCode = "";
    String titleName = "";
    /**
     * Read from the MyDateMilies extra; stays 0 when the intent lacks it, and is passed unchanged
     * to every adapter built here.
     */
    long timeMyLog = 0;
    private String PlanMealID = "0";
    /**
     * The SEPARATE int extra, 0 when absent, passed unchanged to every adapter built in
     * initControls and onPageSelected.
     */
    int separate = 0;
    private Calendar dateTime = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard detector is registered before the layout is inflated, and its listener
        // toggles footerLayout whenever the keyboard appears or disappears.
        super.onCreate(savedInstanceState);
        keyboardStatusDetector = new KeyboardStatusDetector();
        keyboardStatusDetector.registerActivity(this);
        // Hide the footer while the soft keyboard is shown
        keyboardStatusDetector
                .setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        if (visible) {
                            if (footerLayout != null)
                                footerLayout.setVisibility(View.GONE);
                        } else {
                            footerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // The screen's layout must be inflated into containerLayout before initControls runs,
        // because that method looks up views from it such as subLogTitle, the tab strip and the
        // pager.
        this.getLayoutInflater().inflate(R.layout.activity_sub_to_log,
                containerLayout);
        context = this;
        initControls();
        // A tap on the background always leaves the card GONE. A visible card is toggled to GONE.
        // A hidden card is toggled to VISIBLE and then hidden again by the check below.
        ConstraintLayout background = (ConstraintLayout) findViewById(R.id.constraint_layout_main);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Click", "Success");
                CardView cardView = (CardView) findViewById(R.id.new_card_main);
                cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (cardView.getVisibility() == View.VISIBLE) {
                    cardView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Wires the menu, reads the intent extras and then builds the pager. The extras must be read
     * before MyPagerAdapter is constructed, because their current values are passed into it.
     */
    private void initControls() {
        // The menu button toggles the navigation card. Views are looked up and listeners attached
        // only when the card becomes visible, and this is repeated each time it opens.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CardView cardView = (CardView) findViewById(R.id.new_card_main);
                cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (cardView.getVisibility() == View.VISIBLE) {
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
                    // The Switch preference decides which entry changes visibility. A value equal
                    // to MyMoves shows line6. Any other value, or a missing key, hides line5.
                    if (pref.getString("Switch", "").equals("MyMoves")) {
                        Log.e("mymoves==>", pref.getString("Switch", ""));
                        line6.setVisibility(View.VISIBLE);
                    } else {
                        Log.e("mymovesss==>", pref.getString("Switch", ""));
                        line5.setVisibility(View.GONE);
                    }

                    // Marks the journal entry as the current section by tinting its label and its
                    // icon.
                    if (journaltxt != null) {
                        journaltxt.setTextColor(Color.parseColor("#E69800"));
                        imageViewLog.setColorFilter(getResources().getColor(R.color.newyellow));
                    }

                    // Each entry that is present starts its target with FLAG_ACTIVITY_CLEAR_TOP,
                    // sets IS_NEW_ACTIVITY and finishes this screen. line1 leads to
                    // MainActivityNews, line3 to MyLogActivity and line6 to SettingActivity.
                    if (line1 != null) {
                        line1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(context, MainActivityNews.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });

                    }

                    if (line2 != null) {
                        line2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(context, MyGoalActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });

                    }
                    if (line3 != null) {
                        line3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(context, MyLogActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });

                    }
                    if (line4 != null) {
                        line4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(context, PlanActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });

                    }
                    if (line5 != null) {
                        line5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(context, MymovesActivityy.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });

                    }
                    if (line6 != null) {
                        line6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
        // Reading the extras is wrapped so that a failure is only printed. Fields read before the
        // failure keep their new values, and the others keep their defaults.
        try {
            separate = getIntent().getIntExtra("SEPARATE", 0);
            mealCode = getIntent().getStringExtra("MealCode");
            titleName = getIntent().getStringExtra("Title");
            timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);
            PlanMealID = getIntent().getStringExtra("PlanMealID");

            Log.i("plan_change", "meal code" + mealCode);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Keeps the soft keyboard hidden when the screen opens. The hideKeyboard call at the end
        // of this method also closes any keyboard already showing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        subLogTitle = (TextView) findViewById(R.id.subLogTitle);
        subLogTitle.setText(titleName);
        tab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        // The 1 is the page number for the first tab. onPageSelected passes position + 1 for the
        // others, so tab index 0 maps to page 1.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this,
                titleName, separate, timeMyLog, PlanMealID, 1, mealCode);
        vpPager.setAdapter(pagerAdapter);
        tab.setDividerColor(getResources().getColor(R.color.yellow));
        tab.setIndicatorColor(getResources().getColor(R.color.yellow));
        tab.setViewPager(vpPager);
        // The activity is registered as the strip's page listener, so page changes reach
        // onPageSelected through the strip.
        tab.setOnPageChangeListener(this);
        // The strip's first child is taken as the row of tab labels, and each of its children is
        // cast to TextView.
        mTabsLinearLayout = ((LinearLayout) tab.getChildAt(0));
        // Highlight the first tab, grey out the rest
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            TextView tabTextView = (TextView) mTabsLinearLayout.getChildAt(i);
            if (i == 0)
                tabTextView.setTextColor(getResources().getColor(R.color.yellow));
            else
                tabTextView.setTextColor(getResources().getColor(
                        android.R.color.darker_gray));
        }
        this.hideKeyboard();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from a child, whatever its requestCode, is forwarded to this screen's caller
        // and closes this screen. Any other result code leaves the screen open.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    /**
     * Example: tapping tab index 2 builds an adapter with page 3. The setCurrentItem(2) call below
     * then selects index 2 again, and 3 already equals position + 1, so that second call ends at
     * the check.
     */
    @Override
    public void onPageSelected(int position) {
        // Selected again by setCurrentItem below: the adapter for this page is already set.
        if (pagerAdapter.getPage() == position + 1) return;
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this,
                titleName, separate, timeMyLog, PlanMealID, (position + 1), mealCode);

        vpPager.setAdapter(pagerAdapter);
        // setAdapter goes back to the first page, so the selected page is shown again.
        vpPager.setCurrentItem(position, false);
        pagerAdapter.notifyDataSetChanged();
        // Uses the same recolouring as initControls, but keyed on the selected position instead of
        // on index 0.
        LinearLayout tabsLinearLayout = (LinearLayout) tab.getChildAt(0);
        for (int i = 0; i < tabsLinearLayout.getChildCount(); i++) {
            TextView tabTextView = (TextView) tabsLinearLayout.getChildAt(i);
            if (i == position)
                tabTextView.setTextColor(getResources().getColor(R.color.yellow));
            else
                tabTextView.setTextColor(getResources().getColor(
                        android.R.color.darker_gray));
        }
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume, so the superclass's onResume runs with
        // IS_NEW_ACTIVITY already true.
        IS_NEW_ACTIVITY = true;
        super.onResume();
    }
}
