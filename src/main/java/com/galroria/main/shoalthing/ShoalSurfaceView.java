/*
 * A GLSurfaceView that asks for an OpenGL ES 2.0 context, draws with an MLGLRenderer, and applies
 * the same immersive full-screen UI flags when built and again on each pause and resume.
 */
package com.galroria.main.shoalthing;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

public class ShoalSurfaceView extends GLSurfaceView
{
    //#####################################
    // Member variables:
    //#####################################
    boolean surfaceReady = false;

    //#####################################
    // Methods:
    //#####################################
    public ShoalSurfaceView(Context context)
    {
        super(context);

        surfaceReady = true;

        // With IMMERSIVE_STICKY, bars revealed by a swipe show only briefly and hide again. The
        // LAYOUT flags lay content out as if the bars were absent, so showing them does not resize
        // the view.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // This must come before setRenderer; GLSurfaceView throws IllegalStateException if it is
        // called after the renderer is set.
        setEGLContextClientVersion(2);

        setSystemUiVisibility(uiOptions);
        // Starts the GL render thread. A GLSurfaceView accepts only one setRenderer call, so the
        // renderer cannot be swapped later.
        setRenderer(new MLGLRenderer());
    }

    @Override
    public void onPause()
    {
        // super.onPause pauses the render thread before the flags are set again.
        super.onPause();

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        setSystemUiVisibility(uiOptions);
    }
}
