/*
 * Robolectric tests that drive MainActivity's billing through BillingHelper and check two
 * outcomes: the engine calls the game logs, read with GameTest.engineCalls, and the INSTALLATION
 * file in the app's files directory. A paid purchase must leave that file holding GPManager's
 * scramble of the Android ID, while an unpaid or cancelled start leaves other, non-empty content.
 * BillingHelper posts its setup and inventory answers to the main looper and keeps paid SKUs in
 * SharedPreferences. So tests idle the looper before reading results, and a purchase paid earlier
 * in a test is still owned at a later start of the same test.
 */
package com.galroria.main.shoalthing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galroria.main.shoalthing.billing.BillingHelper;
import com.galroria.main.shoalthing.billing.IabResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Billing setup and inventory, the purchase and its keeping across starts. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
    /**
     * The engine call that follows a paid purchase; the inventory call below differs only in its
     * fourth argument (1024 against 1025), which is how the tests tell a fresh payment from
     * ownership found at setup.
     */
    static final String PAID = "function_j(1024, 4095, 8191, 1024, 4097)";
    static final String FOUND_IN_INVENTORY = "function_j(1024, 4095, 8191, 1025, 4097)";

    static File installationFile(Activity game)
    {
        return new File(game.getFilesDir(), "INSTALLATION");
    }

    static String installation(Activity game) throws Exception
    {
        // Files.readAllBytes throws if the file is absent, so callers must only read after a start
        // or purchase has written it.
        return new String(Files.readAllBytes(installationFile(game).toPath()));
    }

    /** GPManager's own scramble of the id; the manager's setup has run when this returns. */
    static String scrambleId(Activity game, String id)
    {
        // BillingHelper posts its setup answer to the main looper, and Robolectric's paused looper
        // holds posted work until idle runs it; without the idle, the scramble would be returned
        // before setup had touched the file.
        String scramble = new GPManager(game).scrambleId(id);
        shadowOf(Looper.getMainLooper()).idle();
        return scramble;
    }

    /** Taps the game and pays on the purchase screen it opens; returns that screen. */
    static ShadowActivity.IntentForResult tapAndPay(MainActivity game)
    {
        Launcher.tap(game, 100, 200);
        // Pops the intent the tap started, or null if the tap opened no purchase screen, in which
        // case the next line throws.
        ShadowActivity.IntentForResult purchaseScreen = shadowOf(game).getNextStartedActivityForResult();
        // Answers with RESULT_OK and no data; in BillingHelper only this answer records the SKU as
        // owned and reports success.
        shadowOf(game).receiveResult(purchaseScreen.intent, Activity.RESULT_OK, null);
        return purchaseScreen;
    }

    @Test
    public void setupFindsNothingOwnedAndAFailedSetupQueriesNothing() throws Exception
    {
        MainActivity game = Launcher.startGame(Launcher.ANDROID_ID).get();

        assertFalse(GameTest.engineCalls(0).contains(FOUND_IN_INVENTORY));
        // Even an unpaid start writes the file, just not with the scramble, as the next assertion
        // checks.
        assertFalse(installation(game).isEmpty());
        assertNotEquals(scrambleId(game, Launcher.ANDROID_ID), installation(game));

        // A second manager's own setup runs first; only then is the file deleted and a failed
        // result (response 3) fed straight to SetupListener, so an absent file afterwards shows
        // the failure path neither writes it nor starts an inventory answer that would.
        GPManager manager = new GPManager(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(installationFile(game).delete());
        new SetupListener(manager).onIabSetupFinished(new IabResult(3, "Billing unavailable."));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(installationFile(game).exists());
    }

    @Test
    public void aPaidPurchaseIsOwnedAndWritten() throws Exception
    {
        MainActivity game = Launcher.startGame(Launcher.ANDROID_ID).get();
        int from = GameTest.engineCalls(0).size();

        ShadowActivity.IntentForResult purchaseScreen = tapAndPay(game);

        // The request code and SKU the game hands to launchPurchaseFlow, read back from the intent
        // BillingHelper put on the purchase screen.
        assertEquals(1000001, purchaseScreen.requestCode);
        assertEquals("shoal_thing_full_version_0001_1000001", purchaseScreen.intent.getStringExtra(BillingHelper.EXTRA_SKU));
        // The payload must be the Android ID, a literal dot, then exactly 16 characters of any
        // kind; the ID goes into the regex raw, which works only because it holds no regex
        // metacharacters.
        assertTrue(purchaseScreen.intent.getStringExtra(BillingHelper.EXTRA_PAYLOAD).matches(Launcher.ANDROID_ID + "\\..{16}"));
        List<String> calls = GameTest.engineCalls(from);
        // Only the last three calls are compared, so whatever the tap itself sent to the engine
        // earlier does not matter.
        assertEquals(Arrays.asList("function_v(false, 1024, 4095, 8191, 1024)", "function_r(true, 1024, 4095, 8191, 1024)", PAID),
                calls.subList(calls.size() - 3, calls.size()));
        assertEquals(scrambleId(game, Launcher.ANDROID_ID), installation(game));
    }

    @Test
    public void aCancelledPurchaseOwnsNothing() throws Exception
    {
        MainActivity game = Launcher.startGame(Launcher.ANDROID_ID).get();

        Launcher.tap(game, 100, 200);
        // BillingHelper turns the cancel into response -1005 with a null purchase, which the game
        // reports as function_v then function_x.
        Launcher.answerPurchaseScreens(game, Activity.RESULT_CANCELED);

        List<String> calls = GameTest.engineCalls(0);
        assertEquals(Arrays.asList("function_v(false, 1024, 4095, 8191, 2048)", "function_x(1024, 4095, 8191, 2048, 1024)"),
                calls.subList(calls.size() - 2, calls.size()));
        assertNotEquals(scrambleId(game, Launcher.ANDROID_ID), installation(game));
    }

    @Test
    public void eachPurchaseFailureReachesTheEngineWithItsCode()
    {
        GPManager manager = new GPManager(Launcher.startGame(Launcher.ANDROID_ID).get());
        PurchaseFinishedListener listener = new PurchaseFinishedListener(manager);
        String cancel = "function_x(1024, 4095, 8191, 2048, 1024)";
        // Response 1 and -1005 must both end in the same cancel call; every other code maps to its
        // own function_s code, for example 4 to 3105 and 2 to 3101.
        int[] responses = {1, -1005, 3, 4, 5, 6, 7, 8, 2};
        String[] lastCalls = {cancel, cancel, "function_s(3110, 1024, 4095, 8191, 2049)", "function_s(3105, 1024, 4095, 8191, 2049)",
                "function_s(3106, 1024, 4095, 8191, 2049)", "function_s(3107, 1024, 4095, 8191, 2049)",
                "function_s(3108, 1024, 4095, 8191, 2049)", "function_s(3109, 1024, 4095, 8191, 2049)",
                "function_s(3101, 1024, 4095, 8191, 2049)"};

        for (int loop = 0; loop < responses.length; loop++)
        {
            // Taken afresh each pass, so each comparison sees only the two calls that one response
            // produced, and exactly those two.
            int from = GameTest.engineCalls(0).size();
            listener.onIabPurchaseFinished(new IabResult(responses[loop], "Failed."), null);
            // A cancel's function_v ends in 2048, every other failure's in 2049.
            String first = loop < 2 ? "function_v(false, 1024, 4095, 8191, 2048)" : "function_v(false, 1024, 4095, 8191, 2049)";
            assertEquals("response " + responses[loop], Arrays.asList(first, lastCalls[loop]), GameTest.engineCalls(from));
        }
    }

    @Test
    public void thePurchaseIsKeptAcrossStarts() throws Exception
    {
        // Pays during the first start; the SKU and the file both outlive the activity within this
        // test.
        tapAndPay(Launcher.startGame(Launcher.ANDROID_ID).get());

        int from = GameTest.engineCalls(0).size();
        MainActivity again = Launcher.startGame(Launcher.ANDROID_ID).get();
        // An owned game starts with true as the fourth argument, where an unpaid start sends
        // false.
        assertEquals("function_a(320, 470, 1, true, 1)", GameTest.engineCalls(from).get(0));
        // The inventory path does not fire while the file still holds the scramble.
        assertFalse(GameTest.engineCalls(from).contains(FOUND_IN_INVENTORY));
        Launcher.tap(again, 100, 200);
        // Once owned, a tap opens no purchase screen.
        assertNull(shadowOf(again).getNextStartedActivityForResult());

        // The file is gone; the store still owns the game.
        assertTrue(installationFile(again).delete());
        from = GameTest.engineCalls(0).size();
        MainActivity third = Launcher.startGame(Launcher.ANDROID_ID).get();
        // With the file gone, exactly one inventory call reports the SKU the store still holds,
        // and that path writes the scramble back.
        assertEquals(1, Collections.frequency(GameTest.engineCalls(from), FOUND_IN_INVENTORY));
        assertEquals(scrambleId(third, Launcher.ANDROID_ID), installation(third));
    }

    @Test
    public void anEmptyOrNonHexAndroidIdFallsBackToTheDefaultId() throws Exception
    {
        MainActivity game = Launcher.startGame("").get();
        tapAndPay(game);
        // With an empty ID the written scramble must equal the scramble of "ca75d81afaf81f46".
        String defaultScramble = scrambleId(game, "ca75d81afaf81f46");
        assertEquals(defaultScramble, installation(game));

        assertTrue(installationFile(game).delete());
        // The file was deleted, yet the SKU paid above is still owned, so setup rewrites the file;
        // getting the same scramble again shows "not-a-hex-id" also falls back to that default ID.
        MainActivity nonHex = Launcher.startGame("not-a-hex-id").get();
        assertEquals(defaultScramble, installation(nonHex));
    }
}
