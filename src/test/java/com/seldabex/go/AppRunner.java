/*
 * Drives the real app under Robolectric. open builds and starts an activity from an intent; follow
 * idles the main looper and opens any activity that was started; show prints the view tree through
 * dump and writes a PNG. run chains these, applying one step at a time to the newest showing
 * dialog or else the activity.
 */
package com.seldabex.go;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a user would: the stub server, then the launcher activity under Robolectric.
 * Prints each screen's views and saves a screenshot in target/screens/. Steps, in order:
 * -Dsteps=editTextEmail=demo@example.com,editTextPassword=demo123,buttonLogin
 * ("id=text" types into a view, "id" clicks it; started activities and dialogs are followed).
 * Not a test: surefire's default includes skip it; run it with -Dtest=AppRunner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends TestSupport {

    /**
     * Counts screenshots across the whole run, so file names sort in the order the screens were
     * taken.
     */
    int step = 0;
    final File out = new File(System.getProperty("screens", "target/screens"));

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Followed at once, so any activity the launcher starts straight away becomes the screen
        // the steps act on.
        Activity activity = follow(open(launch));
        String steps = System.getProperty("steps", "");
        for (String s : steps.isEmpty() ? new String[0] : steps.split(",")) {
            // The limit of 2 keeps any "=" inside the typed text: "a=b=c" types "b=c" into view a.
            String[] parts = s.split("=", 2);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog is searched first, then the activity, since the id may live in
            // either.
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : activity.getWindow().getDecorView();
            // getIdentifier returns 0 for an unknown name, and findViewById then finds nothing.
            int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
            View view = root.findViewById(id);
            if (view == null) {
                view = activity.findViewById(id);
            }
            System.out.println("== step: " + s);
            if (parts.length == 2) {
                ((EditText) view).setText(parts[1]);
                // Typing starts nothing, so the next step runs without waiting and without a
                // screenshot.
                continue;
            }
            view.performClick();
            Thread.sleep(300);
            activity = follow(activity);
        }
    }

    Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the screen's calls, follows the activities it starts, shows the last one. */
    Activity follow(Activity activity) throws Exception {
        // Up to 50 rounds of about 100ms each; the count restarts whenever a new activity opens,
        // so the wait ends only after 50 rounds in which nothing new started.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The screen being left is captured first, so every screen the run passes through
                // gets its own file.
                show(activity, activity.getWindow().getDecorView());
                activity = open(next);
                i = 0;
            }
        }
        show(activity, activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(activity, dialog.getWindow().getDecorView());
        }
        return activity;
    }

    void show(Activity activity, View root) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen: " + name);
        dump(root, "");
        out.mkdirs();
        // With step at 3 and an activity class named Foo, the file is 03-Foo.png.
        File png = new File(out, String.format("%02d-%s.png", step++, name));
        // createBitmap refuses a zero size, so a view that was never laid out still gets a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    void dump(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // getResourceEntryName throws for ids that have no resource entry; such views are then
            // printed without an id.
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (Exception ignored) {
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither an id nor text are not printed, but their children are still walked,
        // one level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
