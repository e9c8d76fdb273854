/*
 * Fills each row of the food_stub layout with one AllFoodsBean's name and decides what a tap on
 * that name does. Every row first works out a link. Rows whose category id is "66" build it from a
 * server base saved in shared preferences plus the recipe id. Other rows use the bean's food URL.
 * A row with no link reports its position to FoodItemCallBack when tapped. A row with a link shows
 * an underlined name that opens the link through ACTION_VIEW, with PDF report links given their
 * own handling. The holder and hyper fields are reset on every getView call, and click handlers
 * capture copies of them.
 */
package com.seldabex.go.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldabex.go.PdfViewerScreen;
import com.seldabex.go.R;
import com.seldabex.go.log.bean.AllFoodsBean;

import java.util.List;

public class AllFoodAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, and getCount reads its size at the time of each call.
     */
    private List<AllFoodsBean> mFoodsBeansArray;
    private Context context;
    private ViewHolder holder;
    private String hyper = "false";
    private static final String TAG = "AllFoodAdapter";
    /**
     * May be null, so every call to it is checked first.
     */
    private final FoodItemCallBack listener;


    public interface FoodItemCallBack{
        public void foodItemCallBack(int position);
    }
    public AllFoodAdapter(Context context, List<AllFoodsBean> FoodsBeansArray, FoodItemCallBack listener) {
        this.mFoodsBeansArray = FoodsBeansArray;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return mFoodsBeansArray.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0. Callers learn which row was tapped
     * from the position passed to the callback.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

       LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when there is no view to reuse, and its holder is stored as
        // the tag so reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.food_stub, null);
            holder = new ViewHolder();
            holder.textViewFoodName = (TextView) convertView.findViewById(R.id.textViewFoodName);
            holder.onClickFood = (LinearLayout)convertView.findViewById(R.id.onclickFoodName);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // A position at or past the list's size leaves the row as it is.
        if (mFoodsBeansArray.size() > position) {
            // a reused row keeps no listener, nor position, of the food it showed before
            holder.onClickFood.setOnClickListener(null);
            holder.onClickFood.setClickable(false); // a tap beside the name is the list's item click again
            holder.textViewFoodName.setOnClickListener(null);

            // The server base URL is read under key "name" and is empty when it has not been
            // saved.
            SharedPreferences shared = context.getSharedPreferences("prefname", Context.MODE_PRIVATE);

            String finalUrl = "";
            String  serverUrl = shared.getString("name","");

            // Rows in category "66" link to a report page. With recipe id 12, the URL is the base
            // followed by "/PDFviewer.aspx?ReportName=CustomRecipe&ID=12".
            if (mFoodsBeansArray.get(position).getCategoryId().equals("66"))
            {
                String recipeId =mFoodsBeansArray.get(position).getRecipeID();

                // There is no link when the base is empty, or when the recipe id is empty, the
                // text "null" or "0".
                if( serverUrl.equals(null) ||
                        serverUrl.isEmpty()|| recipeId.equals("null") ||  recipeId.isEmpty()|| recipeId.equals("0") )
                    hyper = "false";
                else
                {
                    finalUrl  = serverUrl + "/PDFviewer.aspx?ReportName=CustomRecipe&ID="+ recipeId ;
                    hyper = "true";
                }
            }
            else {
                String goURL =mFoodsBeansArray.get(position).getFoodURL();

                // A null food URL, the text "null", or "www" gives no link. Any other string is
                // used unchanged.
                if( goURL==null|| goURL.equals("null"))
                    hyper = "false";
                else if (goURL.equals("www"))
                    hyper = "false";
                else{
                    finalUrl  = goURL;
                    hyper = "true";
                }
            }
            if (hyper.equals("false")){
                holder.textViewFoodName.setText(mFoodsBeansArray.get(position).getFoodName());

                holder.textViewFoodName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "onClick to food activity");
                        if(listener != null)
                            listener.foodItemCallBack(position);
                    }
                });
            }
            else{
                SpannableString ss = new SpannableString(mFoodsBeansArray.get(position).getFoodName());
                // These final copies pin this row's URL and holder, since the holder field is
                // replaced by the next getView call.
                final String callFinal = finalUrl;
                final ViewHolder rowHolder = holder;
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View textView) {
                        // Tapping the link sets a listener on the row container, so later taps on
                        // the row outside the name report the position. The link itself never
                        // calls the listener.
                        rowHolder.onClickFood.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("test","onClick HyperText with FoodActivity");
                                if(listener != null)
                                    listener.foodItemCallBack(position);
                            }
                        });
                        Log.e(TAG, "onClick");
                        Log.e(TAG, "Final URL: " + callFinal);
                        Log.e(TAG, "Not Calling to Listener");
                        // Only URLs containing "PDFviewer" get the PDF type. For any other URL, a
                        // missing handling app just prints the exception.
                        if (!callFinal.contains("PDFviewer")) {
                            Intent hyperLink = new Intent(Intent.ACTION_VIEW);
                            hyperLink.setData(Uri.parse(callFinal));
                            try {
                                context.startActivity(hyperLink);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Fall back to the in-app viewer when no external PDF app can open it
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(callFinal),"application/pdf");
                                context.startActivity(intent);
                            } catch (Exception e){
                                e.printStackTrace();
                                Log.e("PDF", "PDF Error: " + e.getMessage());
                                Intent intent = new Intent(context, PdfViewerScreen.class);
                                intent.putExtra("pdfUrl",callFinal);
                                context.startActivity(intent);
                            }

                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The name is underlined so that it reads as a link.
                        ds.setUnderlineText(true);
                    }
                };
                // The span covers the whole name, from 0 to its length.
                ss.setSpan(clickableSpan, 0, mFoodsBeansArray.get(position).getFoodName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textViewFoodName.setText(ss);
                // Without LinkMovementMethod, the TextView would not pass taps to the
                // ClickableSpan. The transparent highlight hides the tap colour.
                holder.textViewFoodName.setMovementMethod(LinkMovementMethod.getInstance());
                holder.textViewFoodName.setHighlightColor(Color.TRANSPARENT);

            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textViewFoodName;
        LinearLayout onClickFood;

    }
}
