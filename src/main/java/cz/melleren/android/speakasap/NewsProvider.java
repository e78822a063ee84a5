/*
 * Supplies the base news content provider with this app's fixed database version and its authority
 * string from TurkishKt.
 */
package cz.melleren.android.speakasap;

import cz.melleren.android.speakasap.news.NewsContentProvider;

public final class NewsProvider extends NewsContentProvider {
    private final int DB_VERSION = 221;
    private final String AUTHORITY = TurkishKt.NEWS_AUTHORITY;

    @Override
    public int getDB_VERSION() {
        return this.DB_VERSION;
    }

    @Override
    public String getAUTHORITY() {
        return this.AUTHORITY;
    }
}
