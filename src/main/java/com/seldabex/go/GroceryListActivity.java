/*
 * Shows a shopping list of foods grouped under category headers, with a check mark per row, delete
 * on long press and links to recipe PDFs or food pages. When the launching intent carries PlanIds,
 * initControls sends a GetGroceryList SOAP request built from the chosen planned meals.
 * getGetGroceryListResponce parses a JSON category list into the static CategoryItemsBeanArray,
 * fills in each item from the local database, sorts the items and draws them. Without PlanIds,
 * setListData draws whatever that static list already holds, using addHeader and addItem per
 * category and item.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.grocery.bean.CategoryItemsBean;
import com.seldabex.go.util.Databasehelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Activity built on ContainerActivity, whose containerLayout receives this layout and whose
 * menuBtn, navigation view fields and IS_NEW_ACTIVITY flag are used here.
 */
public class GroceryListActivity extends ContainerActivity {
    private ViewGroup middlelay;
    /**
     * Static, so the list outlives any one instance. getGetGroceryListResponce replaces it, the
     * delete dialog removes from it, and a later launch without PlanIds redraws whatever it still
     * holds.
     */
    public static List<CategoryItemsBean> CategoryItemsBeanArray = new ArrayList<>();
    /**
     * Positions into PlanActivity.mUserPlannedMealBeansList read from the PlanIds extra, not meal
     * IDs. An empty list means no request is sent.
     */
    List<Integer> selectedPlanIds = new ArrayList<Integer>();
    List<String> catNameArray = new ArrayList<String>();
    /**
     * Running count of drawn rows. Each row captures the value current when it is drawn as its
     * position for deletion. Only the delete confirmation resets it to 0, just before a full
     * redraw.
     */
    private int index;
    private Context context;
    SharedPreferences pref;
    /**
     * Always one decimal place and at least one integer digit. For example 2 gives 2.0, and 0.25
     * gives 0.2 under DecimalFormat's default half-even rounding.
     */
    NumberFormat formatter = new DecimalFormat("#0.0");

     Button buttonEdit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates this screen's content into the container supplied by ContainerActivity instead
        // of replacing the whole content view.
        getLayoutInflater().inflate(R.layout.activity_plan_grocery_list, containerLayout);
        ConstraintLayout rootLayout = (ConstraintLayout) findViewById(R.id.constraint_layout_main);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Click", "Success");
                CardView cardView = (CardView) findViewById(R.id.new_card_main);
                // The card is toggled and then hidden whenever it is visible, so a tap on the
                // background always leaves the navigation card gone, whatever its state before.
                cardView.setVisibility(cardView.getVisibility() == View.VISIBLE
                        ? View.GONE
                        : View.VISIBLE);
                if(cardView.getVisibility() == View.VISIBLE){
                    cardView.setVisibility(View.GONE);
                }
            }
        });
        // The menu button toggles the same card. Its rows are looked up and wired only on taps
        // that make it visible, so each showing attaches fresh listeners.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardView cardView = (CardView) findViewById(R.id.new_card_main);
                cardView.setVisibility(cardView.getVisibility() == View.VISIBLE
                        ? View.GONE
                        : View.VISIBLE);
                if(cardView.getVisibility() == View.VISIBLE){
                    Log.e("True", "trueeee");
                    imageViewToday = (ImageView)findViewById(R.id.imageViewToday);
                    imageViewGoal = (ImageView)findViewById(R.id.imageViewGoal);
                    imageViewLog = (ImageView)findViewById(R.id.imageViewLog);
                    imageViewPlan = (ImageView)findViewById(R.id.imageViewPlan);
                    imageViewSetting = (ImageView)findViewById(R.id.imageViewSetting);
                    imageViewMymoves = (ImageView)findViewById(R.id.imageViewMymoves);
                    hometxt = (TextView) findViewById(R.id.home_txt);
                    weighttxt= (TextView) findViewById(R.id.weight_txt);
                    journaltxt = (TextView) findViewById(R.id.journal_txt);
                    plannedtxt = (TextView) findViewById(R.id.planned_txt);
                    workouttxt = (TextView) findViewById(R.id.workout_txt);
                    line1= (LinearLayout) findViewById(R.id.bottomlinear1);
                    line2= (LinearLayout) findViewById(R.id.bottomlinear2);
                    line3= (LinearLayout) findViewById(R.id.bottomlinear3);
                    line4= (LinearLayout) findViewById(R.id.bottomlinear4);
                    line5= (LinearLayout) findViewById(R.id.bottomlinear5);
                    line6= (LinearLayout) findViewById(R.id.bottomlinear6);
                    // With the Switch preference at MyMoves the sixth row is shown. With any other
                    // value, including an absent one, the fifth row is hidden instead.
                    if (pref.getString("Switch","").equals("MyMoves")){
                        Log.e("mymoves==>",pref.getString("Switch",""));
                        line6.setVisibility(View.VISIBLE);
                    }else {
                        Log.e("mymovesss==>",pref.getString("Switch",""));
                        line5.setVisibility(View.GONE);
                    }
                    // Marks the plan entry as the current section. The null check skips this when
                    // findViewById finds no such view.
                    if (plannedtxt!= null){
                        plannedtxt.setTextColor(Color.parseColor("#E69800"));
                        imageViewPlan.setColorFilter(getResources().getColor(R.color.newyellow));
                    }
                    if(line1 != null){
                        // Each navigation row starts its target with FLAG_ACTIVITY_CLEAR_TOP, sets
                        // the shared IS_NEW_ACTIVITY flag and finishes this screen, so this screen
                        // does not stay on the back stack.
                        line1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent in = new Intent(context, MainActivityNews.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                                ContainerActivity.IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }
                    if(line2 != null){
                        line2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent in = new Intent(context, MyGoalActivity.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                                ContainerActivity.IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });

                    }
                    if(line3 != null){
                        line3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent in = new Intent(context, MyLogActivity.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                                ContainerActivity.IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }
                    if(line4 != null){
                        line4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent in = new Intent(context, PlanActivity.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                                ContainerActivity.IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }
                    if(line5 != null){
                        line5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent in=new Intent(context, MymovesActivityy.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                                ContainerActivity.IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }
                    if(line6 != null){
                        line6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent in=new Intent(context, SettingActivity.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                                ContainerActivity.IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }
                } }
        });
        // Assigned after the listeners above are created. Those listeners read context and pref
        // only when tapped, which happens after onCreate has finished.
        context = GroceryListActivity.this;
         pref=getSharedPreferences("pref", MODE_PRIVATE);

        // Must come after context and pref are assigned, because the request path passes context
        // to SOAPcallrequest.
        initControls();
    }


    /**
     * Wires the edit button, then either redraws the held list or sends the server request,
     * depending on whether any plan positions were passed in.
     */
    private void initControls() {
        buttonEdit = (Button) findViewById(R.id.buttonEdit);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a contextual action bar driven by ActionBarCallBack.
                startActionMode(new ActionBarCallBack());
            }
        });
        middlelay = (ViewGroup) findViewById(R.id.container);
        try {

            // Any exception from reading the extra, or no extra, leaves selectedPlanIds as an
            // empty list.
            selectedPlanIds =
                    this.getIntent().getIntegerArrayListExtra("PlanIds");
            if (selectedPlanIds == null) selectedPlanIds = new ArrayList<Integer>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Empty means the screen was opened without chosen meals, so the existing static list is
        // drawn with no network call.
        if (selectedPlanIds.isEmpty()) {
            setListData();
        } else {
            // request the grocery list for the selected meals
            SharedPreferences pref = getSharedPreferences("pref",
                    MODE_PRIVATE);
            // Parameters are sent in this order: UserID and AuthKey from the pref store (empty
            // strings when absent), then strJSON with the meals, then Planned as the text false.
            List<PropertyInfo> propertyList = new ArrayList<PropertyInfo>();

            PropertyInfo id = new PropertyInfo();
            id.setName("UserID");
            id.setValue(pref.getString("UserID", ""));
            id.setType(String.class);
            propertyList.add(id);

            PropertyInfo authKey = new PropertyInfo();
            authKey.setName("AuthKey");
            authKey.setValue(pref.getString("Token", ""));
            authKey.setType(String.class);
            propertyList.add(authKey);

            JSONArray jsonArray = new JSONArray();
            // Each value is a position into PlanActivity.mUserPlannedMealBeansList. For example,
            // positions 0 and 3 holding meal IDs 11 and 40 yield [{"MealID":11},{"MealID":40}].
            // Only JSONException is caught per entry.
            for (int i = 0; i < selectedPlanIds.size(); i++) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("MealID", PlanActivity.mUserPlannedMealBeansList.get(selectedPlanIds.get(i)).getMealID());
                    jsonArray.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            PropertyInfo strJSON = new PropertyInfo();
            strJSON.setName("strJSON");
            strJSON.setValue(jsonArray.toString());
            strJSON.setType(String.class);
            propertyList.add(strJSON);

            PropertyInfo isPlanned = new PropertyInfo();
            isPlanned.setName("Planned");
            isPlanned.setValue("false");
            isPlanned.setType(String.class);
            propertyList.add(isPlanned);

            // Given the context, a message string, the service method name GetGroceryList, the
            // parameters and a tag. Nothing in this method waits for a result.
            new SOAPcallrequest(context, "getting grocerylist.", "GetGroceryList", propertyList, "GetGroceryList");
        }

    }

    /**
     * Expects a JSON array of categories, each with a CategoryName and a CategoryItems array whose
     * entries carry NumberOfServings, Description and FoodName as strings. On a JSONException,
     * items parsed so far stay in CategoryItemsBeanArray but nothing is drawn.
     */
    public void getGetGroceryListResponce(String response) {
		/*
		 * "NumberOfServings": "0.0", "Description": "cup", "FoodName": "granola bar"
		 */
        CategoryItemsBeanArray = new ArrayList<>();
        Log.e("log_tag", "getGroceryList  " + response);
        /*
		 * ************* Parse the JSON response **********
		 */

        Cursor cur = null;
        try {
            JSONArray jArray = new JSONArray(response);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                JSONArray categoryItems = json_data.getJSONArray("CategoryItems");
                String categoryName = json_data.getString("CategoryName");
                Databasehelper dbHelperObject = ((MyApplication) this.getApplication()).getDBHelperObject();


                for (int j = 0; j < categoryItems.length(); j++) {
                    JSONObject catItemObj = categoryItems.getJSONObject(j);
                    CategoryItemsBean mCategoryItemsBean = new CategoryItemsBean();
                    mCategoryItemsBean.setNumberOfServings(catItemObj.getString("NumberOfServings"));
                    mCategoryItemsBean.setDescription(catItemObj.getString("Description"));
                    mCategoryItemsBean.setFoodName(catItemObj.getString("FoodName"));
                    try {
                        // Looks the food up by name in the local database. If several rows match,
                        // the loop leaves the last row's CategoryID, RecipeID and FoodURL. With no
                        // match, those fields keep the bean's defaults.
                        cur = dbHelperObject.getGroceryFoodData(mCategoryItemsBean.getFoodName());
                        if (cur.getCount() != 0) {
                            if (cur.moveToFirst()) {
                                do {
                                    mCategoryItemsBean.setCategoryID(cur.getString(cur.getColumnIndex("CategoryID")));
                                    mCategoryItemsBean.setRecipeID(cur.getString(cur.getColumnIndex("RecipeID")));
                                    mCategoryItemsBean.setFoodURL(cur.getString(cur.getColumnIndex("FoodURL")));
                                } while (cur.moveToNext());
                            }
                        }
                        cur.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Every freshly loaded item starts unchecked and records its category name for
                    // grouping.
                    mCategoryItemsBean.setCheck(false);
                    mCategoryItemsBean.setCategoryName(categoryName);

                    CategoryItemsBeanArray.add(mCategoryItemsBean);
                }


            }

            // Collections.sort is stable, so items within one category keep the response's order.
            // Categories come out in case-sensitive alphabetical order.
            Collections.sort(CategoryItemsBeanArray, new Comparator<CategoryItemsBean>() {
                @Override
                public int compare(CategoryItemsBean item1, CategoryItemsBean item2) {
                    return item1.getCategoryName().compareTo(item2.getCategoryName());
                }
            });

            setListData();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Draws one card per distinct category name, alphabetically, each with a header followed by
     * its matching items. It appends to middlelay without clearing it; the delete dialog empties
     * the container before calling it.
     */
    private void setListData() {
        catNameArray.clear();
        for (int i = 0; i < CategoryItemsBeanArray.size(); i++) {
            catNameArray.add(CategoryItemsBeanArray.get(i).getCategoryName());
        }

        // The HashSet drops repeated names. For example, items in Dairy, Produce, Dairy give the
        // cards Dairy then Produce after sorting.
        HashSet<String> hashSet = new HashSet<String>(catNameArray);

        List<String> finalList = new ArrayList<String>(hashSet);
        Collections.sort(finalList);
        for (String catName : finalList) {
            ViewGroup newView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.custom_plan_child_item, middlelay, false);
            addHeader(newView, catName);
            //ONE Category have may items
            for (int i = 0; i < CategoryItemsBeanArray.size(); i++) {
                if (catName.equalsIgnoreCase(CategoryItemsBeanArray.get(i).getCategoryName())) {
                    addItem(newView, index, CategoryItemsBeanArray.get(i));
                    index++;
                }
            }
            middlelay.addView(newView);
        }
    }

    /**
     * Adds a category title row to the card. The layout's second text view is hidden, so the
     * header shows only the name.
     */
    private void addHeader(ViewGroup mView, String catName) {

        ViewGroup newView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.plan_group_listitem, mView, false);
        TextView textViewFirst = (TextView) newView.findViewById(R.id.textView1);
        TextView textViewSecond = (TextView) newView.findViewById(R.id.textViewSecond);

        textViewFirst.setText("" + catName);
        textViewFirst.setTextColor(getResources().getColor(android.R.color.black));
        textViewSecond.setVisibility(View.GONE);
        mView.addView(newView);
    }

    /**
     * Builds one item row in the given category card: the food name (plain or as a link), a
     * servings line and a check mark. pos is captured by the long-press dialog as the index to
     * remove from CategoryItemsBeanArray.
     */
    private void addItem(final ViewGroup viewGroup, int pos, final CategoryItemsBean mBean) {
        Log.i("log_tag", "Position inside addItem :" + pos);
        final ViewGroup itemView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.plan_child_listitem_grocery, viewGroup, false);
        // The base for recipe PDF links comes from the name key of the separate prefname store,
        // not from pref.
        SharedPreferences prefnames = context.getSharedPreferences("prefname", MODE_PRIVATE);
        String urlName = "";
        String url = "";
        String link = prefnames.getString("name","");
        String islink = "false";
        if(null != mBean && null != mBean.getCategoryID()){
            // Items with category ID "66" link to a generated recipe PDF. With base B and RecipeID
            // 12, the link is B followed by /PDFviewer.aspx?ReportName=CustomRecipe&ID=12. An
            // empty base, or a RecipeID of "null", empty or "0", gives no link.
            if(mBean.getCategoryID().equals("66")) {
                 urlName = mBean.getRecipeID();
                if(link.equals(null) || link.isEmpty() || urlName.equals("null") || urlName.isEmpty() || urlName.equals("0")){
                    islink="false";

                }else {
                     url = link+"/PDFviewer.aspx?ReportName=CustomRecipe&ID="+urlName;
                    islink="true";
                }

            }else {
                 urlName = mBean.getFoodURL();
                if(urlName == null || urlName.equals("www"))
                    islink="false";
                else{
                    url = urlName;
                    islink="true";
                }
            }
        }else
            islink="false";

        if(islink.equals("false")){
            TextView view = (TextView) itemView.findViewById(R.id.textView1);
            view.setText(mBean.getFoodName());
        }else {
            // The ClickableSpan covers the whole food name, so a tap anywhere on the name opens
            // the link.
            SpannableString spanTxt = new SpannableString(mBean.getFoodName());
            final String finalUrl = url;

            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    // PDF links go first to any app that views application/pdf. If starting that
                    // app throws, for example when no app handles the type, the in-app
                    // PdfViewerScreen gets the URL in the pdfUrl extra.
                    if(finalUrl.contains("PDFviewer")){
                        // open the recipe PDF, falling back to the in-app viewer
                        try {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setDataAndType(Uri.parse(finalUrl),
                                    "application/pdf");
                            context.startActivity(in);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("PDF", "PDF Error: " + e.getMessage());
                            Intent intent = new Intent(context, PdfViewerScreen.class);
                            intent.putExtra("pdfUrl", finalUrl);
                            startActivity(intent);
                        }

                    }else{
                        // to open links

                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setData(Uri.parse(finalUrl));
                        try {
                            // If no app can open the link, the failure is only logged and the tap
                            // has no visible effect.
                            context.startActivity(in);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true); // Set underline on the link
                }
            };

            TextView view = (TextView) itemView.findViewById(R.id.textView1);
            spanTxt.setSpan(clickableSpan, 0, mBean.getFoodName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spanTxt);
            // LinkMovementMethod routes taps on the TextView to the span. The transparent
            // highlight keeps the tapped text from being tinted.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setHighlightColor(Color.TRANSPARENT);
        }

        ((TextView) itemView.findViewById(R.id.textViewSecond)).setText(formatter.format(Double.parseDouble(mBean.getNumberOfServings())) + " - " + mBean.getDescription());
        final ImageView imageViewCheck = (ImageView) itemView.findViewById(R.id.imageViewCheck);
        RelativeLayout rowLay = (RelativeLayout) itemView.findViewById(R.id.rawLay);

        // The icon reflects the bean's stored state, so a redraw keeps earlier check marks.
        if (!mBean.isCheck()) {
            imageViewCheck.setBackgroundResource(R.drawable.checkmark_off);

        } else {

            imageViewCheck.setBackgroundResource(R.drawable.checkmark_on);
        }
        // Unchecking only swaps the icon and leaves the row in place. Checking moves the row to
        // the end of its category card. The on icon is set only when the icon's parent is found
        // among the card's direct children.
        imageViewCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mBean.isCheck()) {
                    mBean.setCheck(false);
                    v.setBackgroundResource(R.drawable.checkmark_off);
                } else {
                    mBean.setCheck(true);
                    // move the checked row to the end of its category
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View view = (View) v.getParent();
                        if (view == viewGroup.getChildAt(i)) {
                            viewGroup.removeViewAt(i);
                            viewGroup.addView(view, viewGroup.getChildCount());
                            v.setBackgroundResource(R.drawable.checkmark_on);
                        }
                    }

                }

            }
        });

        // Same toggle for taps on the rest of the row. Here v is the row layout, so the check icon
        // is found inside it before its parent is looked up.
        rowLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mBean.isCheck()) {
                    mBean.setCheck(false);
                    v.findViewById(R.id.imageViewCheck).setBackgroundResource(R.drawable.checkmark_off);
                } else {
                    mBean.setCheck(true);
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View view = (View) v.findViewById(R.id.imageViewCheck).getParent();
                        if (view == viewGroup.getChildAt(i)) {
                            viewGroup.removeViewAt(i);
                            viewGroup.addView(view, viewGroup.getChildCount());
                            v.findViewById(R.id.imageViewCheck).setBackgroundResource(R.drawable.checkmark_on);
                        }
                    }

                }

            }
        });
        // Confirming removes the bean at pos from CategoryItemsBeanArray and rebuilds every card.
        // Index is reset to 0 and middlelay is emptied first, so setListData neither adds
        // duplicate cards nor hands out positions past the end of the list.
        rowLay.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("SeldaBex Go");
                builder.setMessage("Are you sure to delete this food?").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                index =0;
                                middlelay.removeAllViews();
                                CategoryItemsBeanArray.remove(pos);
                                setListData();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // The long press is consumed, so the row's click handler does not also run when
                // the finger lifts.
                return true;
            }

        });
        // The row is attached last, after all its listeners are set, below any rows already in the
        // card.
        viewGroup.addView(itemView);

    }

    /**
     * Contextual action mode for the edit button. nr is the count shown in the title; this code
     * only ever sets it to 0, so the title reads 0 selected.
     */
    class ActionBarCallBack implements ActionMode.Callback {
        private int nr = 0;

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // The delete item only sets IS_NEW_ACTIVITY and closes the mode. Returning false
            // reports the click as not handled.
            if (item.getItemId() == R.id.item_delete) {
                nr = 0;
                IS_NEW_ACTIVITY = true;
                mode.finish();
            }

            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Returning true lets the mode start with the contextual_menu items.
            nr = 0;
            getMenuInflater().inflate(R.menu.contextual_menu, menu);


            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returning false tells the framework the menu was not changed; the title is still
            // updated.
            mode.setTitle(nr + " selected");
            return false;

        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }

}
