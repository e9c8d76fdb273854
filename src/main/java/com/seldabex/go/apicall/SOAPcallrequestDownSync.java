package com.seldabex.go.apicall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.seldabex.go.R;

import org.ksoap2.serialization.PropertyInfo;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls one method of the provider's SOAP service off the UI thread and hands the answer text,
 * on the UI thread, to the callback of the calling activity that belongs to that method.
 * The other SOAP classes are this one started at once, with or without the progress dialog.
 */
public class SOAPcallrequestDownSync extends AsyncTask<Void, Void, String> {

    public static final String NAMESPACE = "http://tempuri.org/";
    // SOAP method -> public void callback(String) of the calling activity
    static final Map<String, String> CALLBACKS = new HashMap<String, String>();

    static {
        String[] pairs = {"Authenticate", "getLoginResponce", "SaveMeal", "getSaveMealResponce",
                "SaveMealItems", "getSaveMealItemsResponce", "SaveExerciseLogs", "getSaveExerciseLogsResponce",
                "SaveWeightLogs", "getSaveWeightLogsResponce", "SaveFavoriteFood", "getSaveFavoriteFoodResponce",
                "SaveFoodNew", "getSaveFoodResponce", "SaveFavoriteMeal", "getSaveFavoriteMealResponce",
                "SaveFavoriteMealItem", "getSaveFavoriteMealItemResponce", "GetUserData", "getSettingResponce",
                "SyncFavoriteFoods", "getFavFoodsResponce", "SyncFavoriteMeals", "getFavMealsLogResponce",
                "SyncExerciseLogNew", "getExerciseLogResponce", "GetFavoriteMealItems", "getFavMealItemsResponce",
                "SyncFoodsNew", "getSyncFoodsResponce", "SendDeviceToken", "getSendDeviceTokenResponce",
                "IsMyMovesEnabledForUser", "IsMyMovesEnabledForUserResult",
                "GetUserPlannedMealNames", "getPlanNameResponce", "GetFoodNew", "getGetFoodResponce",
                "GetGroceryList", "getGetGroceryListResponce",
                "GetExchangeItemsForFood", "getExchangeItemsForFoodResponce",
                "SaveExchangeFood", "getSaveExchangeFoodResponce"};
        for (int i = 0; i < pairs.length; i += 2) {
            CALLBACKS.put(pairs[i], pairs[i + 1]);
        }
    }

    Context context;
    String message;
    String label;
    List<PropertyInfo> params;
    String method;
    boolean showProgress = true;
    ProgressDialog progressDialog;

    public SOAPcallrequestDownSync(Context context, String message, String label, List<PropertyInfo> params, String method) {
        this.context = context;
        this.message = message;
        this.label = label;
        this.params = params;
        this.method = method;
    }

    /** The service's address: pref "ServerUrl" where set, else the server_url resource. */
    public static String serverUrl(Context context) {
        return context.getSharedPreferences("pref", 0)
                .getString("ServerUrl", context.getString(R.string.server_url));
    }

    @Override
    protected void onPreExecute() {
        if (showProgress && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            progressDialog = ProgressDialog.show(context, "", message, true, false);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
                    .append(method).append(" xmlns=\"").append(NAMESPACE).append("\">");
            for (PropertyInfo p : params) {
                body.append('<').append(p.getName()).append('>')
                        .append(escape(String.valueOf(p.getValue()))).append("</").append(p.getName()).append('>');
            }
            body.append("</").append(method).append("></soap:Body></soap:Envelope>");
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(context) + "/Service.asmx").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + NAMESPACE + method + "\"");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return result(bytes.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("SOAPcall", label + " " + method + ": " + e);
            return "Error: " + e.getMessage();
        }
    }

    /** The text of the method's ...Result element, or of the fault string. */
    static String result(String envelope) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(envelope));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG
                    && (parser.getName().endsWith("Result") || parser.getName().equals("faultstring"))) {
                String text = parser.nextText();
                return parser.getName().equals("faultstring") ? "Error: " + text : text;
            }
        }
        return "";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("SOAPcall", "dismiss: " + e);
        }
        String callback = CALLBACKS.get(method);
        try {
            context.getClass().getMethod(callback, String.class).invoke(context, result);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            Log.e("SOAPcall", "no callback " + callback + " on " + context + ": " + e);
        }
    }
}
