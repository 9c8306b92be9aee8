// Stand-in: part of the billing helper stand-in (see BillingHelper); the store can't be had here.
package com.galroria.main.shoalthing.billing;

public class Purchase
{
    private final String sku;

    public Purchase(String sku)
    {
        this.sku = sku;
    }

    public String getSku()
    {
        return sku;
    }
}
