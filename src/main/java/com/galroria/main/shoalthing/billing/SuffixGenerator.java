/*
 * Builds a fresh random string of the constructor's length on each call, each character drawn
 * uniformly from 62 digits and letters by one SecureRandom; length 0 gives an empty string, and a
 * negative length throws.
 */
package com.galroria.main.shoalthing.billing;

import java.security.SecureRandom;

/**
 * Makes the random suffix of a purchase payload: a new string of the given length on each call.
 */
public class SuffixGenerator
{
    private static final String CHARACTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final SecureRandom random = new SecureRandom();
    private final int length;

    public SuffixGenerator(int length)
    {
        this.length = length;
    }

    public String generate()
    {
        StringBuilder suffix = new StringBuilder(length);

        for (int loop = 0; loop < length; loop++)
        {
            suffix.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }

        return suffix.toString();
    }
}
