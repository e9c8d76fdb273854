package com.seldabex.go;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Counts the unread messages in the local database and shows the count on Today's mail badge.
 * The count is posted to the UI thread, so it reaches the badge that the creating screen makes
 * after this constructor returns.
 */
public class UpdateMessageCounter {
    Context context;

    public UpdateMessageCounter(Context context) {
        this.context = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String counter = "0";
                try {
                    counter = ((MyApplication) UpdateMessageCounter.this.context.getApplicationContext())
                            .getDBHelperObject().getMessageCounter();
                } catch (Exception e) {
                    Log.e("UpdateMessageCounter", "counter: " + e);
                }
                MainActivityNews.updateBadge(counter == null ? "0" : counter);
            }
        });
    }
}
