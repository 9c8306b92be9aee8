/*
 * Passes the three GLSurfaceView renderer callbacks to native code: surface creation, size change
 * and each frame. The GL thread calls onSurfaceCreated first, so the three int fields it sets are
 * ready when later callbacks pass them on.
 */
package com.galroria.main.shoalthing;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MLGLRenderer implements GLSurfaceView.Renderer
{
    public native void function_k(int width, int height, int renderSize, int command, int params);
    public native void function_l(int width, int height, int messageLevel, int command, int params);
    public native void function_m(int messageLevel, int sampleSize, int command, int state, int params);

    public int messageLevel;
    public int sampleSize;
    public int renderSize;

    @Override
    public void onDrawFrame(GL10 gl)
    {
        function_m(messageLevel, sampleSize, renderSize, 1536, 4097);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        function_l(width, height, messageLevel, sampleSize, renderSize);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // These fields are assigned only here, so they hold 0 until the first surface is created;
        // the same values go out with every later frame and resize call.
        messageLevel = 1024;
        sampleSize = 4096;
        renderSize = 8193;
        function_k(messageLevel, sampleSize, renderSize, 1537, 4097);
    }
}
