package com.galroria.main.shoalthing;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameTest
{
    static List<String> engineCalls()
    {
        return ShadowLog.getLogsForTag("app").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startOnAPhoneSendsScreenAndAudio()
    {
        Launcher.startGame(Launcher.ANDROID_ID);

        List<String> calls = engineCalls();
        assertTrue(calls.toString(), calls.contains("function_a(320, 470, 1, false, 1)"));
        assertTrue(calls.toString(), calls.contains("function_e(48000, 192, 64, 8192, 1023)"));
    }
}
