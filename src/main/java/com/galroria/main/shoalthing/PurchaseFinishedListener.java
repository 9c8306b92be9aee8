/*
 * Receives the result of the purchase flow. On failure it maps the billing response code to an
 * internal error number, logs it and reports through native calls on the manager, with
 * cancellation taking its own path. On success for the full-version product it marks the manager
 * as purchased, rewrites the installation file and sends three native notifications. A success for
 * any other product does nothing.
 */
package com.galroria.main.shoalthing;

import android.util.Log;

import com.galroria.main.shoalthing.billing.IabResult;
import com.galroria.main.shoalthing.billing.Purchase;
import com.galroria.main.shoalthing.billing.PurchaseListener;

class PurchaseFinishedListener implements PurchaseListener
{
    final GPManager manager;

    PurchaseFinishedListener(GPManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) //Note: This method is called after the player completes the purchase flow.
    {
        if (result.isFailure())
        {
            int statusCode = result.getResponse();
            // Both cancel codes, the helper's -1005 and the store's 1, become 3102, so they share
            // the cancellation path below.
            final int IABHELPER_USER_CANCELLED = -1005;
            final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
            final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
            final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
            final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
            final int BILLING_RESPONSE_RESULT_ERROR = 6;
            final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
            final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

            int errorCode;

            if (statusCode == BILLING_RESPONSE_RESULT_USER_CANCELED)
            {
                Log.i("TAG", "Shoal Thing: Error: onIabPurchaseFinished: BILLING_RESPONSE_RESULT_USER_CANCELED");
                errorCode = 3102;
            }
            else if (statusCode == IABHELPER_USER_CANCELLED)
            {
                Log.i("TAG", "Shoal Thing: Error: onIabPurchaseFinished: IABHELPER_USER_CANCELLED");
                errorCode = 3102;
            }
            else if (statusCode == BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE)
            {
                Log.i("TAG", "Shoal Thing: Error: onIabPurchaseFinished: BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE");
                errorCode = 3110;
            }
            else if (statusCode == BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE)
            {
                Log.i("TAG", "Shoal Thing: Error: onIabPurchaseFinished: BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE");
                errorCode = 3105;
            }
            else if (statusCode == BILLING_RESPONSE_RESULT_DEVELOPER_ERROR)
            {
                Log.i("TAG", "Shoal Thing: Error: onIabPurchaseFinished: BILLING_RESPONSE_RESULT_DEVELOPER_ERROR");
                errorCode = 3106;
            }
            else if (statusCode == BILLING_RESPONSE_RESULT_ERROR)
            {
                Log.i("TAG", "Shoal Thing: Error: onIabPurchaseFinished: BILLING_RESPONSE_RESULT_ERROR");
                errorCode = 3107;
            }
            else if (statusCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
            {
                Log.i("TAG", "Shoal Thing: Error: onIabPurchaseFinished: BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
                errorCode = 3108;
            }
            else if (statusCode == BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED)
            {
                Log.i("TAG", "Shoal Thing: Error: onIabPurchaseFinished: BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED");
                errorCode = 3109;
            }
            else
            {
                // Any other code, such as 2, matches no branch above and becomes 3101.
                Log.i("TAG", "Shoal Thing: Error: onIabPurchaseFinished: Unknown error: " + statusCode);
                errorCode = 3101;
            }

            // Only cancellation ends with function_x and no error number. Every other failure
            // sends its error number through function_s, and the last argument to function_v is
            // 2049 instead of 2048.
            if (errorCode == 3102)
            {
                //The user cancelled the purchase flow:
                manager.function_v(false, manager.accessLow, manager.accessMid, manager.accessHigh, 2048);

                manager.function_x(manager.accessLow, manager.accessMid, manager.accessHigh, 2048, 1024);
            }
            else
            {
                manager.function_v(false, manager.accessLow, manager.accessMid, manager.accessHigh, 2049);

                manager.function_s(errorCode, manager.accessLow, manager.accessMid, manager.accessHigh, 2049);
            }
        }
        else if (purchase.getSku().equals("shoal_thing_full_version_0001_1000001"))
        {
            Log.i("TAG", "Shoal Thing: Info: Full version purchased.");

            // The purchase is recorded and the installation file written before native code is
            // told, so the stored state already shows the purchase when those calls run.
            manager.setPurchased(true);

            manager.updateInstallationFile();

            manager.function_v(false, manager.accessLow, manager.accessMid, manager.accessHigh, 1024);

            manager.function_r(true, manager.accessLow, manager.accessMid, manager.accessHigh, 1024);

            manager.function_j(manager.accessLow, manager.accessMid, manager.accessHigh, 1024, 4096+1);
        }
    }
}
