/*
 * Package-private content authority string for the news provider.
 */
package cz.melleren.android.speakasap;

public final class TurkishKt {
    static final String NEWS_AUTHORITY = "cz.melleren.android.speakasap.seven.turkish.news";
}
