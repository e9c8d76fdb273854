/*
 * Shows a searchable list of foods whose settings arrive through newInstance and are unpacked in
 * onCreate. initControl wires the barcode button, the search box and the list, then loads the list
 * once with an empty search string. After that, each keystroke (onTextChanged) and each keyboard
 * search action reload it through getDataForListView. That method refills the shared
 * mFoodsBeansArray in place and notifies the one adapter built over it. Tapping a row opens the
 * detail screen for that row's bean and the barcode button opens the custom-food screen; both pass
 * the meal code, log time, separate value and plan meal ID, and both use request code 206.
 */
package com.seldabex.go;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.util.AllFoodAdapter;
import com.seldabex.go.util.Databasehelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists foods from one source picked by foodSource (1 all, 2 mine, 3 favourites, 4 program),
 * filters them by the search text, and opens the detail or custom-food screens.
 */
public class MyLogFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher{

    private static final String TAG = "MyLogFragment";

    private int page;
    /**
     * Log time read from the arguments; forwarded as the MyDateMilies extra to both screens this
     * fragment opens.
     */
    long timeMyLog;
    private ListView listViewFood;
    /**
     * Backing list shared with the adapter; getDataForListView clears and refills this same
     * instance, so the adapter only sees new rows because the reference never changes and
     * notifyDataSetChanged is called afterwards.
     */
    private List<AllFoodsBean> mFoodsBeansArray;
    private AllFoodAdapter adapter;
    private EditText editTextSearch;
    /**
     * Chooses which database query getDataForListView runs; it is read from the identifire
     * argument.
     */
    private int foodSource=0;
    private int separate;
    private ImageView btnBarcode;
    private TextView textNoResult;
    String planMealID;
    String mealCode;


    /**
     * Puts every setting into the arguments bundle so the values are kept when the fragment is
     * recreated; onCreate reads them back by the same keys, so a key renamed here must also be
     * renamed there.
     */
    public static MyLogFragment newInstance(int page, String title, long timeMyLog, int foodSource, String planMealID, int separate,String mealCode) {
        MyLogFragment fragmentFirst = new MyLogFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putLong("timeMyLog", timeMyLog);
        args.putInt("identifire", foodSource);
        args.putString("planMealID", planMealID);
        args.putInt("separate", separate);
        args.putString("MealCode", mealCode);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be created through newInstance, because this bundle is
        // used without a null check.
        bundle = getArguments();
        // Missing arguments read back as 0, and a foodSource of 0 matches none of the four
        // sources.
        timeMyLog = bundle.getLong("timeMyLog", 0);
        foodSource = bundle.getInt("identifire");
        page = bundle.getInt("page");
        separate = bundle.getInt("separate");
        planMealID = bundle.getString("planMealID");
        mealCode = bundle.getString("MealCode");
        // Hides any soft keyboard still open; by onCreate the fragment is attached, so getActivity
        // is available.
        hideKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.activity_all_log, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControl(view);

    }
    /**
     * Order matters here: the adapter must exist before getDataForListView runs, because that
     * method ends by calling adapter.notifyDataSetChanged.
     */
    private void initControl(View view) {

        btnBarcode = (ImageView) view.findViewById(R.id.btnBarcode);
        btnBarcode.setOnClickListener(this);
        btnBarcode.setImageResource(R.drawable.ic_barcode);

        textNoResult= view.findViewById(R.id.textNoResult);

        editTextSearch = (EditText) view.findViewById(R.id.editTextSearch);
        editTextSearch.setOnEditorActionListener(this);
        editTextSearch.addTextChangedListener(this);

        listViewFood = (ListView) view.findViewById(R.id.listViewExercise);

        mFoodsBeansArray = new ArrayList<>();
        mFoodsBeansArray.clear();

        // The adapter's row callback passes a position in mFoodsBeansArray and goes to the same
        // launcher as a list item click, so both paths open the same detail screen.
        adapter = new AllFoodAdapter(getActivity(), mFoodsBeansArray, new AllFoodAdapter.FoodItemCallBack() {
            @Override
            public void foodItemCallBack(int position) {
                Log.e(TAG,"Calling Food Activity");
                callingPlanDetailsActivityAmit(position);
            }
        });
        Log.e(TAG,"Call Foot adapter");
        // Initial load with an empty search string, which is the same value onTextChanged passes
        // when the box is cleared.
        getDataForListView("");
        listViewFood.setAdapter(adapter);
        listViewFood.setOnItemClickListener (this);
    }

    @Override
    public void onClick(View view) {
        // The barcode button is the only view registered with this listener.
        if(view.equals(btnBarcode)) {
            Intent intent=new Intent(getActivity(), AddCustomFoodActivity.class);
            intent.putExtra("task_mode","Add Food To Log");
            intent.putExtra("MyDateMilies", timeMyLog);
            // Concatenating with an empty string always yields a String extra; a null mealCode is
            // sent as the text null.
            intent.putExtra("MealCode", "" + mealCode);
            intent.putExtra("SEPARATE", separate);
            intent.putExtra("PlanMealID", planMealID);
            startActivityForResult(intent, 206);
        }
    }


    /**
     * Opens the detail screen for the bean at position, passing the whole bean under MyFoodBean
     * and setting FROM to SplashActivity.MY_LOG_ADD_FOOD; position must index mFoodsBeansArray as
     * it is currently filled.
     */
    private void callingPlanDetailsActivityAmit(int position) {

        Intent intent = new Intent(getActivity(), PlanDetailsActivityAmit.class);
        intent.putExtra("MyFoodBean", mFoodsBeansArray.get(position));
        intent.putExtra("MealCode", "" + mealCode);
        intent.putExtra("MyDateMilies", timeMyLog);
        intent.putExtra("FROM", SplashActivity.MY_LOG_ADD_FOOD);
        intent.putExtra("SEPARATE", separate);
        intent.putExtra("PlanMealID", planMealID);
        startActivityForResult(intent, 206);
    }


    /**
     * Rebuilds the list from scratch: it clears the backing list, runs one of four queries chosen
     * by foodSource, copies each row into an AllFoodsBean by column name, and toggles the
     * no-result text. Any exception is logged and swallowed, and notifyDataSetChanged still runs,
     * so the adapter then shows whatever rows were added before the exception.
     */
    private void getDataForListView(String searchText) {
        try {
            mFoodsBeansArray.clear();
            Cursor cursor = null;
            Databasehelper db = ((MyApplication) getActivity().getApplication()).getDBHelperObject();
            SharedPreferences sp = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
            if (foodSource == 1) {
                cursor = db.getAllFoodData(searchText);
            } else if (foodSource == 2) {
                cursor = db.getMyFoodData(searchText);
            } else if (foodSource == 3) {
                cursor = db.getMyFavFoodData(searchText);
            } else if (foodSource == 4) {
                // Program foods are scoped by the CompanyID stored in the pref file; when none is
                // stored, -200 is passed instead.
                cursor = db.getProgramFoodData(searchText, sp.getString("CompanyID", "-200"));
            }
            // Rows are read only when the cursor is non-empty and can move to its first row;
            // otherwise the no-result text is shown and the list stays empty.
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                textNoResult.setVisibility(View.GONE);
                do {
                    AllFoodsBean bean1 = new AllFoodsBean();

                    // Each column is looked up by name, so the query for every source must return
                    // all thirteen of these columns.
                    bean1.setServingSize(cursor.getString(cursor.getColumnIndex("ServingSize")));
                    bean1.setFoodID(cursor.getString(cursor.getColumnIndex("FoodID")));
                    bean1.setFoodName(cursor.getString(cursor.getColumnIndex("Name")));
                    bean1.setCalories(cursor.getString(cursor.getColumnIndex("Calories")));
                    bean1.setFat(cursor.getString(cursor.getColumnIndex("Fat")));
                    bean1.setCarbohydrates(cursor.getString(cursor.getColumnIndex("Carbohydrates")));
                    bean1.setProtein(cursor.getString(cursor.getColumnIndex("Protein")));
                    bean1.setFoodKey(cursor.getString(cursor.getColumnIndex("FoodKey")));
                    bean1.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
                    bean1.setFoodPK(cursor.getString(cursor.getColumnIndex("FoodPK")));
                    bean1.setRecipeID(cursor.getString(cursor.getColumnIndex("RecipeID")));
                    bean1.setFoodURL(cursor.getString(cursor.getColumnIndex("FoodURL")));
                    bean1.setCategoryId(cursor.getString(cursor.getColumnIndex("CategoryID")));

                    mFoodsBeansArray.add(bean1);
                } while (cursor.moveToNext());
            } else {
                textNoResult.setVisibility(View.VISIBLE);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("Error", "DataGetting Error" + e);
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        callingPlanDetailsActivityAmit(position);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed (true is returned); other actions return
        // false so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            getDataForListView(v.getText().toString());
            return true;
        }
        return false;
    }
    /**
     * Hides the soft keyboard from whichever view in the activity has focus; it does nothing when
     * no view is focused.
     */
    void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke runs a full database query on the calling thread, and an empty box
        // reloads the list with an empty search string.
        if(s.toString().length()==0){
            getDataForListView("");
        }else{
            getDataForListView(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
