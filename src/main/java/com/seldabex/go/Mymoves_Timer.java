/*
 * Measures time as the sum of earlier running stretches in elapsed plus the current stretch since
 * startedAt. Both use SystemClock.elapsedRealtime, so changes to the wall clock do not affect the
 * count. While the timer runs, tick redraws the text and posts itself again one second later on
 * the main thread.
 */
package com.seldabex.go;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.Locale;

/** A stopwatch for a move: start, stop and reset; the elapsed time is shown each second. */
public class Mymoves_Timer extends ContainerActivity {
    TextView timerText;
    Handler handler = new Handler(Looper.getMainLooper());
    long startedAt, elapsed;
    boolean running;
    Runnable tick = new Runnable() {
        @Override
        public void run() {
            show();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_mymoves_timer, containerLayout);
        timerText = findViewById(R.id.timerText);
        findViewById(R.id.timerStart).setOnClickListener(v -> {
            // Without this check, a second tap on Start would reset startedAt, losing the current
            // stretch, and would start a second tick chain.
            if (!running) {
                running = true;
                startedAt = SystemClock.elapsedRealtime();
                handler.post(tick);
            }
        });
        findViewById(R.id.timerStop).setOnClickListener(v -> stop());
        findViewById(R.id.timerReset).setOnClickListener(v -> {
            stop();
            elapsed = 0;
            show();
        });
        show();
    }

    private void stop() {
        if (running) {
            // Only the running stretch is added to elapsed. Stopping a timer that is not running
            // leaves elapsed unchanged and only removes any pending tick.
            elapsed += SystemClock.elapsedRealtime() - startedAt;
            running = false;
        }
        handler.removeCallbacks(tick);
        show();
    }

    private void show() {
        // Example: an elapsed time of 3723000 ms is 3723 s, which shows as "01:02:03". Integer
        // division drops any part of a second.
        long seconds = (elapsed + (running ? SystemClock.elapsedRealtime() - startedAt : 0)) / 1000;
        timerText.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed here, so the runnable stops posting itself once the screen is
        // destroyed.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
