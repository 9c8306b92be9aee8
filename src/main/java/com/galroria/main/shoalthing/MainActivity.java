/*
 * The game's single activity. It loads the native library, sets up billing through GPManager,
 * measures the display and audio output, and hands these to native code in onCreate. Each
 * lifecycle callback pauses, resumes or tears down the GL view and the native side in a fixed
 * order. Each touch event becomes ten coordinate pairs plus a down flag for native code. A native
 * query can then start the purchase flow when the full version is not owned.
 */
package com.galroria.main.shoalthing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galroria.main.shoalthing.billing.BillingHelper;

public class MainActivity extends Activity
{
    //#####################################
    // Natives:
    //#####################################
    public native void function_a(int width, int height, int deviceType, boolean fullVersionOwned, int assetRefreshVersion);
    public native void function_b(int messageLevel, int sampleSize, int renderSize, int command, int params);
    public native void function_c(int messageLevel, int sampleSize, int renderSize, int command, int params);
    public native void function_d(int messageLevel, int sampleSize, int renderSize, int command, int params);
    public native void function_e(int nativeSampleRate, int nativeSampleSize, int maxTracks, int command, int params);
    public native void function_f(int messageLevel, int sampleSize, int renderSize, int command, int params);
    public native void function_g(int messageLevel, int sampleSize, int renderSize, int command, int params);
    public native void function_h(int messageLevel, int sampleSize, int renderSize, int command, int params);
    public native void function_i(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, int x5, int y5, int x6, int y6, int x7, int y7, int x8, int y8, int x9, int y9);
    public native boolean function_n(int messageLevel, int sampleSize, int renderSize, int command, int params);
    public native boolean function_o(int messageLevel, int sampleSize, int renderSize, int command, int params);
    public native void function_p(boolean active, int messageLevel, int sampleSize, int renderSize, int command);
    public native void function_q(boolean consumed, int messageLevel, int sampleSize, int renderSize, int command);
    public native void function_t(boolean active, int messageLevel, int sampleSize, int renderSize, int command);
    public native void function_u(boolean released, int messageLevel, int sampleSize, int renderSize, int command);
    public native void function_w(boolean pointerActive, int messageLevel, int sampleSize, int renderSize, int command);

    static
    {
        // Runs when the class is initialised, before any native method can be called; without it
        // every native call throws UnsatisfiedLinkError.
        System.loadLibrary("app");
    }

    //#####################################
    // Member variables:
    //#####################################
    private BillingHelper billingHelper;
    /**
     * Set to 4096 and then to 8192 during onCreate; the later value is the one the lifecycle and
     * touch calls pass on.
     */
    private int frameSize;
    private int bufferMask, bufferMaskLarge;
    private GPManager purchaseManager;
    private ShoalSurfaceView screenView;
    /**
     * Together with touchCoords, this must match the 20 arguments of function_i: ten pointers,
     * each an x and y.
     */
    private int maxPointers = 10;
    private int [] touchCoords; //Must match the number of pointers we detect below.
    private boolean fullVersionOwned = false;

    //#####################################
    // Methods:
    //#####################################

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results the billing helper handles are not passed on. Once billingHelper is null, after
        // onDestroy, super is not called either.
        if (billingHelper != null)
        {
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        touchCoords = new int[maxPointers*2]; //Two coordinates per pointer to form x and y pairs.

        purchaseManager = new GPManager(this);
        billingHelper = purchaseManager.getBillingHelper();
        // The installation is verified before isPurchased is read, so the ownership flag sent to
        // native code comes from whatever state that check leaves.
        purchaseManager.verifyInstallation();
        fullVersionOwned = purchaseManager.isPurchased();

        //Immersive mode:
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Find the actual display dimensions including system UI (status and navigation bar):
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        int displayWidth = realMetrics.widthPixels;
        int displayHeight = realMetrics.heightPixels;
        int deviceType = 0;

        // xdpi and ydpi are floats, so the division is in floating point. Example: 1080x1920 at
        // 440 dpi gives about 2.45 x 4.36 inches, a diagonal of about 5.0, so deviceType becomes
        // 1.
        float widthInches = displayWidth/realMetrics.xdpi;
        float heightInches = displayHeight/realMetrics.ydpi;
        float physicalSize = (float) Math.sqrt(widthInches*widthInches + heightInches*heightInches);

        // A diagonal under 6.5 inches counts as a phone.
        if (physicalSize < 6.5)
        {
            deviceType = 1; //Phone
        }
        else
        {
            deviceType = 2; //Tablet
        }

        frameSize = 4096;

        // Receives the full display size including system bars, deviceType 1 or 2, and the
        // ownership flag read above.
        function_a(displayWidth, displayHeight, deviceType, fullVersionOwned, 1);

        //Game specific:
        screenView = new ShoalSurfaceView(this);
        setContentView(screenView);

        if (getWindow() != null && getWindow().getDecorView() != null)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // parseInt throws if the property is null or not a number, which would abort onCreate
        // before the audio setup call.
        int nativeSampleRate = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE));
        int nativeSampleSize = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER));

        int maxTracks = 64;

        // These values are kept in fields because later lifecycle and touch calls pass them to
        // native code again.
        frameSize = 8192;
        bufferMask = 1023;
        bufferMaskLarge = 4095;
        function_e(nativeSampleRate, nativeSampleSize, maxTracks, frameSize, bufferMask);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding items.
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (billingHelper != null)
        {
            // A failing dispose is caught and logged so the native teardown calls below still run.
            try
            {
                billingHelper.dispose();
            }
            catch (Exception exception)
            {
                Log.i("TAG", "Shoal Thing: Error: GPP: caught exception: dispose(): " + exception.getMessage());
            }
        }

        // Clearing the field makes later onActivityResult calls skip the helper.
        billingHelper = null;

        function_h(frameSize, bufferMask, bufferMaskLarge, 8195, 1536);
        function_d(frameSize, bufferMask, bufferMaskLarge, 8192, 2048);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The GL view pauses its render thread before the native pause calls run.
        screenView.onPause();

        function_b(frameSize, bufferMask, bufferMaskLarge, 8*1024, 2048 + 1);

        function_f(frameSize, bufferMask, bufferMaskLarge, (8*1024 - 2), 2048 + 1);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        screenView.onResume();

        // The real size is measured again on each resume, so function_c receives the size at that
        // moment, which may differ from the one in onCreate, as after a rotation.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        int displayWidth = realMetrics.widthPixels;
        int displayHeight = realMetrics.heightPixels;

        if (getWindow() != null && getWindow().getDecorView() != null)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        function_c(displayWidth, displayHeight, bufferMaskLarge, 8*1024, 2049);

        function_g(frameSize, bufferMask, bufferMaskLarge, 8*1024, 2048);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every slot is reset on each event, so a pointer that is no longer down reads as -1
        // instead of keeping its last position.
        for (int loop = 0; loop < maxPointers*2; loop++)
        {
            touchCoords[loop] = -1; //No touch is marked as (-1, -1)
        }

        for (int loop = 0; loop < event.getPointerCount(); loop++)
        {
            int pointerId = event.getPointerId(loop);

            // Slots are indexed by pointer id, not by index in the event. For example id 3 writes
            // slots 6 and 7, and ids of 10 or more are dropped.
            if (pointerId < maxPointers)
            {
                touchCoords[pointerId*2] = (int)event.getX(loop);
                touchCoords[pointerId*2 + 1] = (int)event.getY(loop);
            }
        }

        int eventType = event.getActionMasked();

        // ACTION_UP still lists the lifting pointer, so its coordinates were just written. Slot 0 is
        // cleared here, and the lifting pointer's slot below.
        if (eventType == MotionEvent.ACTION_UP)
        {
            touchCoords[0] = -1;
            touchCoords[1] = -1;
        }

        // ACTION_UP and ACTION_POINTER_UP still list the lifting pointer. Its slot is found by id
        // from the action index and cleared.
        if (eventType == MotionEvent.ACTION_UP || eventType == MotionEvent.ACTION_POINTER_UP)
        {
            int index = event.getActionIndex();
            int pointerId = event.getPointerId(index);

            if (pointerId < maxPointers)
            {
                touchCoords[pointerId*2] = -1;
                touchCoords[pointerId*2 + 1] = -1;
            }
        }

        // True only for the first or an extra finger going down; moves, ups and cancels all send
        // false.
        if (eventType == MotionEvent.ACTION_DOWN || eventType == MotionEvent.ACTION_POINTER_DOWN)
        {
            function_w(true, frameSize, bufferMask, bufferMaskLarge, 4*256 - 1);
        }
        else
        {
            function_w(false, frameSize, bufferMask, bufferMaskLarge, 4*256);
        }

        // All ten pairs are sent on every event, including the -1 markers for empty slots.
        function_i(touchCoords[0], touchCoords[1], touchCoords[2], touchCoords[3], touchCoords[4],
                touchCoords[5], touchCoords[6], touchCoords[7], touchCoords[8], touchCoords[9],
                touchCoords[10], touchCoords[11], touchCoords[12], touchCoords[13], touchCoords[14],
                touchCoords[15], touchCoords[16], touchCoords[17], touchCoords[18], touchCoords[19]);

        // The purchase flow starts only if function_n and then function_o return true while
        // fullVersionOwned is false. That flag holds the value read in onCreate; this class does
        // not change it later.
        if (function_n(frameSize, bufferMask, bufferMaskLarge, 8*256 - 1, 64*64 - 3))
        {
            if (!fullVersionOwned)
            {
                function_p(true, frameSize, bufferMaskLarge, 8*256 - 1, 64*64 - 3);

                if (function_o(frameSize, bufferMask, bufferMaskLarge, 8*256 - 1, 64*64 - 3))
                {
                    if (!fullVersionOwned)
                    {
                        function_q(true, bufferMask, bufferMaskLarge, 8*256 - 1, 64*64 - 3);
                        function_t(false, frameSize, bufferMask, bufferMaskLarge, 8*256 - 1);
                        function_u(false, frameSize, bufferMask, bufferMaskLarge, 8*256 - 1);

                        purchaseManager.launchPurchaseFlow();
                    }
                }
            }
        }

        // Every touch event is consumed.
        return true;
    }
}
