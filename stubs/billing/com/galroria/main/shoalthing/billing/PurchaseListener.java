// Stand-in: part of the billing helper stand-in (see BillingHelper); the store can't be had here.
package com.galroria.main.shoalthing.billing;

public interface PurchaseListener
{
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
