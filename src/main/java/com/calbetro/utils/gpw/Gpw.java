package com.calbetro.utils.gpw;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Easy-to-remember password generator: lower-case pronounceable syllables, each a consonant sound
 * followed by a vowel sound, the last one sometimes closed by a consonant.
 */
public class Gpw {
    private static final String[] ONSETS = {
            "b", "c", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "r", "s", "t", "v", "w", "z",
            "bl", "br", "ch", "cl", "cr", "dr", "fl", "fr", "gl", "gr", "kr", "pl", "pr", "sh", "sk",
            "sl", "sm", "sn", "sp", "st", "sw", "th", "tr"
    };
    /**
     * Single vowels are listed twice, so each is twice as likely as any pair.
     */
    private static final String[] VOWELS = {
            "a", "e", "i", "o", "u", "a", "e", "i", "o", "u", "y", "ai", "au", "ea", "ee", "ei", "ia",
            "ie", "io", "oa", "oi", "oo", "ou", "ue"
    };
    private static final String[] CODAS = {
            "b", "d", "g", "k", "l", "m", "n", "p", "r", "s", "t", "x", "ck", "ft", "ld", "lt", "mp",
            "nd", "ng", "nk", "nt", "rd", "rk", "rn", "rt", "sh", "st", "th"
    };

    private static final Random random = new SecureRandom();

    /**
     * A lower-case password of exactly length letters (empty for length 0 or less).
     */
    public static String generate(int length) {
        StringBuilder password = new StringBuilder();
        // A syllable may overshoot the length; setLength below cuts the tail.
        while (password.length() < length) {
            int left = length - password.length();
            // A coda is drawn every round but used only when its length equals the room left, e.g.
            // "nd" with two letters to go. It is never used as the first syllable.
            String coda = pick(CODAS);
            // The word may end on a closing consonant when just that much room is left; inside
            // the word syllables follow one another as consonant + vowel.
            if (coda.length() == left && password.length() > 0 && random.nextBoolean()) {
                password.append(coda);
            } else {
                password.append(pick(ONSETS)).append(pick(VOWELS));
            }
        }
        // This cuts an overshooting last syllable, e.g. "ba" + "stea" (6 letters) becomes "baste"
        // for length 5. Math.max keeps a negative length from throwing.
        password.setLength(Math.max(0, length));
        return password.toString();
    }

    private static String pick(String[] choices) {
        return choices[random.nextInt(choices.length)];
    }
}
