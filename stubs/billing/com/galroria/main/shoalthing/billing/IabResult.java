// Stand-in: part of the billing helper stand-in (see BillingHelper); the store can't be had here.
package com.galroria.main.shoalthing.billing;

/** The store's answer: response 0 is success, anything else a failure. */
public class IabResult
{
    private final int response;
    private final String message;

    public IabResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess()
    {
        return response == 0;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public int getResponse()
    {
        return response;
    }

    @Override
    public String toString()
    {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
