/*
 * Narrows ModelContentProvider to NewsModel stored in news.db, leaving the authority and version
 * to subclasses. The Companion keeps one static content URI for all instances, and getUnreadLoader
 * builds its loader from that URI. init must run first, since reading the URI while it is unset
 * throws IllegalStateException.
 */
package cz.melleren.android.speakasap.news;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public abstract class NewsContentProvider extends ModelContentProvider<NewsModel> {
    public static final Companion Companion = new Companion();
    /**
     * Because this is static, a later init replaces the URI that every caller sees.
     */
    private static ReadWriteProperty<Object, Uri> contentUriDelegate = Delegates.INSTANCE.notNull();
    private final NewsModel model = NewsModel.INSTANCE;
    private final String DATABASE = "news.db";

    @Override
    protected NewsModel getModel() {
        return model;
    }

    @Override
    public String getDATABASE() {
        return DATABASE;
    }

    public static final class Companion {
        private static final KProperty<?>[] delegatedProperties;

        static {
            KProperty<?>[] properties = new KProperty<?>[1];
            MutablePropertyReference1Impl contentUriProperty = new MutablePropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(Companion.class), "CONTENT_URI",
                    "getCONTENT_URI()Landroid/net/Uri;");
            Reflection.mutableProperty1(contentUriProperty);
            properties[0] = contentUriProperty;
            delegatedProperties = properties;
        }

        private Companion() {}

        public final Uri getCONTENT_URI() {
            return NewsContentProvider.contentUriDelegate.getValue(this, delegatedProperties[0]);
        }

        public final void setCONTENT_URI(Uri uri) {
            NewsContentProvider.contentUriDelegate.setValue(this, delegatedProperties[0], uri);
        }

        public final Uri getContentUri() {
            return getCONTENT_URI();
        }

        public final CursorLoader getUnreadLoader(Context context) {
            // Null projection and sort order return all columns in default order. The selection
            // keeps rows whose read column is 0, that is, rows written with read false.
            return new CursorLoader(context, getCONTENT_URI(), null, NewsModel.INSTANCE.getRead() + "=0", null, null);
        }

        public final void init(String authority) {
            setCONTENT_URI(Uri.parse("content://" + authority + "/" + DatabaseKt.getBASE_PATH()));
        }
    }
}
