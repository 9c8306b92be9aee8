/*
 * Runs the game under Robolectric as a phone would and holds the helpers the other tests share.
 * startGame writes the Android ID into secure settings before building MainActivity and running
 * its full setup, so the game reads that ID while starting. tap sends a down then an up, touch
 * dispatches and recycles an event, and answerPurchaseScreens answers every pending purchase
 * screen with one result. The start test drives the game from system properties and asserts
 * nothing.
 */
package com.galroria.main.shoalthing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's start here: plays the phone under Robolectric. It gives the device an Android ID and
 * the screen of -Dscreen (Robolectric qualifiers), starts MainActivity, taps each point of
 * -Dtaps="x,y;x,y", answers each purchase screen the game opened with a cancel (the user never
 * pays), then pauses, resumes and destroys the game, printing every log line.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    /**
     * Hex and free of regex metacharacters, which BillingTest relies on, since a non-hex ID falls
     * back to a default and the payload check puts this ID in a regex.
     */
    static final String ANDROID_ID = "5b1e0c9d7a3f2468";

    @Test
    public void start()
    {
        // Set before the start so the calls made during setup are printed too.
        ShadowLog.stream = System.out;
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty())
        {
            // Must come before startGame so the activity is built with that screen.
            RuntimeEnvironment.setQualifiers(screen);
        }

        ActivityController<MainActivity> game = startGame(ANDROID_ID);
        for (String tap : System.getProperty("taps", "").split(";"))
        {
            // An unset property splits into one empty entry, which this skips.
            if (!tap.isBlank())
            {
                String[] point = tap.split(",");
                // An entry without a comma throws ArrayIndexOutOfBoundsException, and a non-number
                // throws NumberFormatException.
                tap(game.get(), Float.parseFloat(point[0].trim()), Float.parseFloat(point[1].trim()));
                // Each tap's purchase screen is answered before the next tap.
                answerPurchaseScreens(game.get(), Activity.RESULT_CANCELED);
            }
        }
        game.pause().resume().destroy();
    }

    static ActivityController<MainActivity> startGame(String androidId)
    {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void tap(Activity activity, float x, float y)
    {
        touch(activity, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        touch(activity, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    static void touch(Activity activity, MotionEvent event)
    {
        activity.dispatchTouchEvent(event);
        // The event is recycled once dispatched, so callers must not touch it afterwards.
        event.recycle();
    }

    /** The user answers each purchase screen that the game opened with the given result. */
    static void answerPurchaseScreens(Activity activity, int resultCode)
    {
        ShadowActivity phone = shadowOf(activity);
        ShadowActivity.IntentForResult purchaseScreen;
        // Keeps popping until no screen is left, including any opened while earlier ones were
        // being answered.
        while ((purchaseScreen = phone.getNextStartedActivityForResult()) != null)
        {
            phone.receiveResult(purchaseScreen.intent, resultCode, null);
        }
    }
}
