/*
 * Path segment under the provider authority, shared by the content URIs and the URI matcher.
 */
package cz.melleren.android.speakasap.news;

public final class DatabaseKt {
    private static final String BASE_PATH = "items";

    public static final String getBASE_PATH() {
        return BASE_PATH;
    }
}
