/*
 * Fixed page indices for PagerAdapter, reachable only through static getters. Their order, 0 to 3,
 * must match the order of PagerAdapter's tab titles.
 */
package cz.melleren.android.speakasap;

public final class PagerAdapterKt {
    private static final int THEORY = 0;

    private static final int VIDEO = 1;

    private static final int AUDIO = 2;

    private static final int EXERCISES = 3;

    public static final int getTHEORY() {
        return THEORY;
    }

    public static final int getVIDEO() {
        return VIDEO;
    }

    public static final int getAUDIO() {
        return AUDIO;
    }

    public static final int getEXERCISES() {
        return EXERCISES;
    }
}
