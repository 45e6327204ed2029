/*
 * Holds one SecureRandom behind an eagerly built singleton, so every caller draws from the same
 * generator.
 */
package com.sytalor.coopay.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Source of the random values used in the encrypted block (RAND and the random word).
 */
public class RandomProvider {

    private static final RandomProvider instance = new RandomProvider();

    /**
     * Public and final, so callers use the field directly.
     */
    public final Random random = new SecureRandom();

    public static RandomProvider getInstance() {
        return instance;
    }
}
