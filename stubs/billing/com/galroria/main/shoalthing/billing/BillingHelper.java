// Stand-in for the store's billing helper and the store behind it, which can't be had here. It
// answers as a store whose account owns nothing until a purchase is paid: setup succeeds, the
// inventory lists the paid SKUs, and a purchase opens the store's purchase screen, whose answer
// comes back through handleActivityResult. Nothing but a test's own call answers that screen with
// RESULT_OK. The key is taken and not checked.
package com.galroria.main.shoalthing.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class BillingHelper
{
    public static final String ACTION_PURCHASE = "com.galroria.main.shoalthing.billing.PURCHASE";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_PAYLOAD = "payload";
    static final int USER_CANCELLED = -1005;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The account's paid SKUs, kept in the app's data as the store keeps them on the phone. */
    private final SharedPreferences ownedSkus;

    private int pendingRequestCode = -1;
    private String pendingSku;
    private PurchaseListener pendingListener;

    public BillingHelper(Activity activity, String key)
    {
        ownedSkus = activity.getSharedPreferences("billing_store", Context.MODE_PRIVATE);
    }

    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        mainHandler.post(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful.")));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
    {
        mainHandler.post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
                new Inventory(ownedSkus.getAll().keySet())));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String payload)
    {
        pendingRequestCode = requestCode;
        pendingSku = sku;
        pendingListener = listener;

        Intent purchaseScreen = new Intent(ACTION_PURCHASE);
        purchaseScreen.putExtra(EXTRA_SKU, sku);
        purchaseScreen.putExtra(EXTRA_PAYLOAD, payload);
        activity.startActivityForResult(purchaseScreen, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (pendingSku == null || requestCode != pendingRequestCode)
        {
            return false;
        }

        PurchaseListener listener = pendingListener;
        String sku = pendingSku;
        dispose();

        if (resultCode == Activity.RESULT_OK)
        {
            ownedSkus.edit().putBoolean(sku, true).commit();
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
        }
        else
        {
            listener.onIabPurchaseFinished(new IabResult(USER_CANCELLED, "User cancelled."), null);
        }

        return true;
    }

    public void dispose()
    {
        pendingRequestCode = -1;
        pendingSku = null;
        pendingListener = null;
    }
}
