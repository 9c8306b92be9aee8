/*
 * Reacts to billing setup. A failure only logs, while success starts the inventory query and then
 * the manager's purchase listener, so neither runs before setup succeeds.
 */
package com.galroria.main.shoalthing;

import android.util.Log;

import com.galroria.main.shoalthing.billing.IabResult;
import com.galroria.main.shoalthing.billing.OnIabSetupFinishedListener;

class SetupListener implements OnIabSetupFinishedListener
{
    final GPManager manager;

    SetupListener(GPManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onIabSetupFinished(IabResult result)
    {
        //Called when billing setup has finished.

        if (!result.isSuccess())
        {
            Log.i("TAG", "Shoal Thing: Error: GPP: unable to initialise: OnIabSetupFinishedListener:" + result);
        }
        else
        {
            manager.queryInventory();
            manager.startPurchaseListener();
        }
    }
}
