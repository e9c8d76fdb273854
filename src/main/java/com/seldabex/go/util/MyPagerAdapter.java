/*
 * Supplies a fixed row of four tabs to a ViewPager. The constructor only stores the values that
 * every page shares, and getItem passes them unchanged to each new MyLogFragment, adding the
 * page's own number.
 */
package com.seldabex.go.util;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.seldabex.go.MyLogFragment;

/**
 * The food-source tabs of SubToLogActivity: one MyLogFragment per tab, whose identifire is the
 * tab's position + 1 (1 all foods, 2 my foods, 3 favourites, 4 program foods).
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"All Foods", "My Foods", "Favorites", "Program Foods"};

    private String title;
    private int separate;
    private long timeMyLog;
    private String planMealID;
    private int page;
    private String mealCode;

    /** page: the page (counted from 1) this adapter was built for. */
    public MyPagerAdapter(FragmentManager fm, Context context, String title, int separate, long timeMyLog,
                          String planMealID, int page, String mealCode) {
        super(fm);
        this.title = title;
        this.separate = separate;
        this.timeMyLog = timeMyLog;
        this.planMealID = planMealID;
        this.page = page;
        this.mealCode = mealCode;
    }

    public int getPage() {
        return page;
    }

    @Override
    public int getCount() {
        // Always four pages, whatever the constructor was given.
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives 1 for both the first and the fourth argument; the same number is passed
        // twice.
        return MyLogFragment.newInstance(position + 1, title, timeMyLog, position + 1, planMealID, separate, mealCode);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Valid positions are 0 to 3; any other index is outside TITLES.
        return TITLES[position];
    }
}
