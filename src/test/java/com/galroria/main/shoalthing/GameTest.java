/*
 * Robolectric tests of MainActivity's start, lifecycle, rendering, touch and purchase offer, all
 * judged by the engine calls the game logs under the tag "app". engineCalls reads those log lines
 * back as a list. Each test notes the count before it acts and compares only the calls after it,
 * so calls made during start do not interfere. Touch events go through Launcher.touch, and the
 * small builders here assemble multi-pointer events and the expected function_i slot strings.
 */
package com.galroria.main.shoalthing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Start, pause and resume, drawing, touch and the purchase offer. */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
    /**
     * The six system UI flags the content view must carry after start, pause and resume.
     */
    static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /** The engine's calls, from the given one on. */
    static List<String> engineCalls(int from)
    {
        // ShadowLog keeps every log entry of the running test; only the message text is kept, in
        // logging order.
        List<String> calls = ShadowLog.getLogsForTag("app").stream().map(log -> log.msg).collect(Collectors.toList());
        // A from past the end throws IndexOutOfBoundsException, and a from equal to the size gives
        // an empty list.
        return calls.subList(from, calls.size());
    }

    static View content(MainActivity game)
    {
        // The first child of the android.R.id.content frame is the view the activity put on
        // screen.
        return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startOnAPhoneSendsScreenAndAudioAndGoesImmersive()
    {
        MainActivity game = Launcher.startGame(Launcher.ANDROID_ID).get();

        List<String> calls = engineCalls(0);
        // Robolectric's default phone screen is 320x470 at mdpi, so the pixels equal the dp; the 1
        // is the phone type and false means not owned.
        assertTrue(calls.toString(), calls.contains("function_a(320, 470, 1, false, 1)"));
        // The first two arguments are the sample rate and frames per buffer that
        // ShadowDeviceAudioManager reports.
        assertTrue(calls.toString(), calls.contains("function_e(48000, 192, 64, 8192, 1023)"));
        assertTrue(content(game) instanceof ShoalSurfaceView);
        assertEquals(IMMERSIVE, content(game).getSystemUiVisibility());
        assertTrue(game.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void startOnATabletSendsTheTabletType()
    {
        Launcher.startGame(Launcher.ANDROID_ID);

        assertEquals("function_a(800, 1280, 2, false, 1)", engineCalls(0).get(0));
    }

    @Test
    public void pauseResumeAndDestroyReachTheEngineAndKeepTheViewImmersive()
    {
        ActivityController<MainActivity> game = Launcher.startGame(Launcher.ANDROID_ID);
        View view = content(game.get());
        int from = engineCalls(0).size();

        // Clearing the flags before pause and again before resume proves each of those steps
        // reapplies immersive mode, not just the start.
        view.setSystemUiVisibility(0);
        game.pause();
        assertEquals(IMMERSIVE, view.getSystemUiVisibility());
        view.setSystemUiVisibility(0);
        game.resume();
        assertEquals(IMMERSIVE, view.getSystemUiVisibility());
        game.destroy();

        // Pause, resume and destroy together must produce exactly these six calls in this order;
        // function_c carries the 320x470 screen again.
        assertEquals(Arrays.asList("function_b(8192, 1023, 4095, 8192, 2049)", "function_f(8192, 1023, 4095, 8190, 2049)",
                "function_c(320, 470, 4095, 8192, 2049)", "function_g(8192, 1023, 4095, 8192, 2048)",
                "function_h(8192, 1023, 4095, 8195, 1536)", "function_d(8192, 1023, 4095, 8192, 2048)"), engineCalls(from));
    }

    @Test
    public void theViewsRendererDrawsThroughTheEngine() throws Exception
    {
        View view = content(Launcher.startGame(Launcher.ANDROID_ID).get());
        // Reads GLSurfaceView's private mRenderer by reflection, so this depends on that field's
        // name in the Android classes Robolectric uses.
        Field rendererField = GLSurfaceView.class.getDeclaredField("mRenderer");
        rendererField.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) rendererField.get(view);
        int from = engineCalls(0).size();

        // The order of the GL thread, which does not run here.
        renderer.onSurfaceCreated(null, null);
        // The same 320x470 size the phone screen has.
        renderer.onSurfaceChanged(null, 320, 470);
        renderer.onDrawFrame(null);

        assertEquals(Arrays.asList("function_k(1024, 4096, 8193, 1537, 4097)", "function_l(320, 470, 1024, 4096, 8193)",
                "function_m(1024, 4096, 8193, 1536, 4097)"), engineCalls(from));
    }

    private static MotionEvent touch(int action, int[] ids, int[][] points)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        // Only the first ids.length rows of points are used, so one table of points serves events
        // with fewer pointers.
        for (int loop = 0; loop < ids.length; loop++)
        {
            properties[loop] = new MotionEvent.PointerProperties();
            properties[loop].id = ids[loop];
            coords[loop] = new MotionEvent.PointerCoords();
            coords[loop].x = points[loop][0];
            coords[loop].y = points[loop][1];
        }
        // Zero times, meta state, buttons, device, edge flags, source and flags, with a precision
        // of 1 on both axes.
        return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** function_i with the given (slot, x, y) triples and -1 in every other slot. */
    private static String slots(int... slotXY)
    {
        // Ten slots of x and y; slot s fills indices 2s and 2s+1, so slots(3, 30, 40) puts 30 at
        // index 6 and 40 at 7, and a slot above 9 throws.
        int[] values = new int[20];
        Arrays.fill(values, -1);
        for (int loop = 0; loop < slotXY.length; loop += 3)
        {
            values[slotXY[loop] * 2] = slotXY[loop + 1];
            values[slotXY[loop] * 2 + 1] = slotXY[loop + 2];
        }
        return "function_i(" + Arrays.stream(values).mapToObj(String::valueOf).collect(Collectors.joining(", ")) + ")";
    }

    @Test
    public void touchesFillTheSlotsOfTheirPointerIds()
    {
        MainActivity game = Launcher.startGame(Launcher.ANDROID_ID).get();
        int from = engineCalls(0).size();
        int[][] both = {{10, 20}, {30, 40}};
        // Pointer index 1 placed in the action's index bits, marking the second pointer as the one
        // going down or up.
        int secondIndex = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        Launcher.touch(game, touch(MotionEvent.ACTION_DOWN, new int[] {0}, both));
        Launcher.touch(game, touch(MotionEvent.ACTION_POINTER_DOWN | secondIndex, new int[] {0, 3}, both));
        // Pointer id 12 has no slot among the ten, so the expected function_i after this move
        // still lists only ids 0 and 3.
        Launcher.touch(game, touch(MotionEvent.ACTION_MOVE, new int[] {0, 3, 12}, new int[][] {{10, 20}, {30, 40}, {50, 60}}));
        Launcher.touch(game, touch(MotionEvent.ACTION_POINTER_UP | secondIndex, new int[] {0, 3}, both));
        Launcher.touch(game, touch(MotionEvent.ACTION_UP, new int[] {0}, both));
        // The first finger lifts first, so the last up is pointer 1's.
        Launcher.touch(game, touch(MotionEvent.ACTION_DOWN, new int[] {0}, both));
        Launcher.touch(game, touch(MotionEvent.ACTION_POINTER_DOWN | secondIndex, new int[] {0, 1}, both));
        // No index bits means pointer index 0, so id 0 is the one lifting here.
        Launcher.touch(game, touch(MotionEvent.ACTION_POINTER_UP, new int[] {0, 1}, both));
        Launcher.touch(game, touch(MotionEvent.ACTION_UP, new int[] {1}, new int[][] {{30, 40}}));

        // Every down and pointer-down yields a function_w with true, every move or up one with
        // false, each followed by the slots still held.
        String down = "function_w(true, 8192, 1023, 4095, 1023)";
        String other = "function_w(false, 8192, 1023, 4095, 1024)";
        assertEquals(Arrays.asList(down, slots(0, 10, 20), down, slots(0, 10, 20, 3, 30, 40),
                other, slots(0, 10, 20, 3, 30, 40), other, slots(0, 10, 20), other, slots(),
                down, slots(0, 10, 20), down, slots(0, 10, 20, 1, 30, 40), other, slots(1, 30, 40), other, slots()),
                engineCalls(from).stream().filter(call -> call.startsWith("function_w") || call.startsWith("function_i"))
                        .collect(Collectors.toList()));
    }

    @Test
    public void aTapOffersThePurchaseAndAMoveDoesNot()
    {
        MainActivity game = Launcher.startGame(Launcher.ANDROID_ID).get();
        int from = engineCalls(0).size();

        // A single down at (100, 200) is enough to offer the purchase.
        Launcher.touch(game, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        List<String> offer = engineCalls(from).stream().filter(call -> call.matches("function_[pqtu].*")).collect(Collectors.toList());
        assertEquals(Arrays.asList("function_p(true, 8192, 4095, 2047, 4093)", "function_q(true, 1023, 4095, 2047, 4093)",
                "function_t(false, 8192, 1023, 4095, 2047)", "function_u(false, 8192, 1023, 4095, 2047)"), offer);
        // Also pops the purchase screen, so the later null check sees only what the move started.
        assertNotNull(shadowOf(game).getNextStartedActivityForResult());

        from = engineCalls(0).size();
        Launcher.touch(game, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 210, 0));
        assertTrue(engineCalls(from).stream().noneMatch(call -> call.matches("function_[pqtu].*")));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
