// Stand-in: part of the billing helper stand-in (see BillingHelper); the store can't be had here.
package com.galroria.main.shoalthing.billing;

import java.util.Set;

/** What the store's account owns, by SKU. */
public class Inventory
{
    private final Set<String> ownedSkus;

    Inventory(Set<String> ownedSkus)
    {
        this.ownedSkus = ownedSkus;
    }

    public boolean hasPurchase(String sku)
    {
        return ownedSkus.contains(sku);
    }
}
