/*
 * Checks the result of a billing inventory query. On success it copies whether the full-version
 * product is owned into the shared GPManager and asks it to rewrite the installation file. It
 * notifies native code only when the item is owned but was not yet recorded. A failed query only
 * logs and leaves the manager's flag alone.
 */
package com.galroria.main.shoalthing;

import android.util.Log;

import com.galroria.main.shoalthing.billing.IabResult;
import com.galroria.main.shoalthing.billing.Inventory;
import com.galroria.main.shoalthing.billing.QueryInventoryFinishedListener;

class InventoryListener implements QueryInventoryFinishedListener
{
    final GPManager manager;

    InventoryListener(GPManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv)
    {
        if (result.isFailure())
        {
            Log.i("TAG", "Shoal Thing: Error: unable to get inventory: QueryInventoryFinishedListener: " + result);
        }
        else
        {
            boolean owned = inv.hasPurchase("shoal_thing_full_version_0001_1000001");
            // True only for a change: owned now but not marked as purchased before this call. A
            // query that finds an already recorded purchase sends no native notification.
            boolean purchased = false;

            if (owned)
            {
                if (!manager.isPurchased())
                {
                    purchased = true;
                }
            }

            manager.setPurchased(owned);

            manager.updateInstallationFile();

            if (purchased)
            {
                manager.function_j(manager.accessLow, manager.accessMid, manager.accessHigh, 1025, 4097);
            }
        }
    }
}
