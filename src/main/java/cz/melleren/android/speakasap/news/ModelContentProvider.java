/*
 * Serves one SQLite table through the content provider API. onCreate builds a ModelDatabaseHelper
 * from the subclass's model, database name and version. query, insert and update then route each
 * URI through a matcher that knows only the collection path items (code 10) and items/# (code 20),
 * and insert and update notify the content resolver so cursors registered by query refresh.
 * onCreate must set the helper before any other call, and the matcher is built lazily on first
 * use, so the abstract getAUTHORITY runs only after the subclass is fully constructed.
 */
package cz.melleren.android.speakasap.news;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public abstract class ModelContentProvider<Y extends Model> extends ContentProvider {
    private static final KProperty<?>[] delegatedProperties;

    static {
        // Kotlin property references for the delegates below: slot 0 names dbHelper and slot 1
        // names uriMatcher. They serve only as the property argument of getValue and setValue.
        KProperty<?>[] properties = new KProperty<?>[2];
        MutablePropertyReference1Impl dbHelperProperty = new MutablePropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ModelContentProvider.class), "dbHelper",
                "getDbHelper()Lcz/melleren/android/speakasap/news/ModelDatabaseHelper;");
        Reflection.mutableProperty1(dbHelperProperty);
        properties[0] = dbHelperProperty;
        PropertyReference1Impl uriMatcherProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ModelContentProvider.class), "uriMatcher",
                "getUriMatcher()Landroid/content/UriMatcher;");
        Reflection.property1(uriMatcherProperty);
        properties[1] = uriMatcherProperty;
        delegatedProperties = properties;
    }

    protected abstract Y getModel();

    public abstract String getAUTHORITY();

    public abstract String getDATABASE();

    public abstract int getDB_VERSION();

    /**
     * This is a not-null delegate, so reading it before onCreate stores a helper throws
     * IllegalStateException.
     */
    private final ReadWriteProperty<Object, ModelDatabaseHelper<Y>> dbHelperDelegate = Delegates.INSTANCE.notNull();

    private final Lazy<UriMatcher> uriMatcherDelegate;

    public ModelContentProvider() {
        ITEMS = 10;
        ITEM_ID = 20;
        // The codes are assigned before this lambda is created, and it runs only on the first
        // match call.
        uriMatcherDelegate = LazyKt.lazy(() -> {
            UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
            matcher.addURI(getAUTHORITY(), DatabaseKt.getBASE_PATH(), ITEMS);
            matcher.addURI(getAUTHORITY(), DatabaseKt.getBASE_PATH() + "/#", ITEM_ID);
            return matcher;
        });
    }

    private final ModelDatabaseHelper<Y> getDbHelper() {
        return dbHelperDelegate.getValue(this, delegatedProperties[0]);
    }

    private final void setDbHelper(ModelDatabaseHelper<Y> helper) {
        dbHelperDelegate.setValue(this, delegatedProperties[0], helper);
    }

    private final UriMatcher getUriMatcher() {
        return uriMatcherDelegate.getValue();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        setDbHelper(new ModelDatabaseHelper<>(context, getModel(), getDATABASE(), getDB_VERSION()));
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(getDbHelper().getModel().getTable());
        int match = getUriMatcher().match(uri);
        if (match == ITEM_ID) {
            // adding the ID to the original query
            queryBuilder.appendWhere(getDbHelper().getModel().getId() + "=" + uri.getLastPathSegment());
        } else if (match != ITEMS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("DBHelper not initialized");
        }
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor on this URI so that notifyChange calls from insert and update can
        // reach its observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("DBHelper not initialized");
        }
        if (getUriMatcher().match(uri) == ITEMS) {
            // With CONFLICT_REPLACE, a row that violates a unique or primary-key constraint
            // replaces the conflicting row instead of failing.
            long rowId = db.insertWithOnConflict(getDbHelper().getModel().getTable(), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            getContext().getContentResolver().notifyChange(uri, null);
            // The returned URI is relative, for example items/7, with no scheme or authority. A
            // failed insert gives row id -1 and so yields items/-1.
            return Uri.parse(DatabaseKt.getBASE_PATH() + "/" + rowId);
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("DBHelper not initialized");
        }
        int rowsUpdated;
        int match = getUriMatcher().match(uri);
        if (match == ITEMS) {
            rowsUpdated = db.update(getDbHelper().getModel().getTable(), values, selection, selectionArgs);
        } else if (match == ITEM_ID) {
            String id = uri.getLastPathSegment();
            // For items/5 with selection read=0, the clause becomes _id=5 and read=0; a null
            // selection leaves just _id=5.
            rowsUpdated = db.update(getDbHelper().getModel().getTable(), values,
                    getDbHelper().getModel().getId() + "=" + id
                            + (selection != null ? " and " + selection : ""),
                    selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notifies even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    /**
     * Used for the UriMatcher
     */
    private final int ITEMS;

    /**
     * Match code 20, for a single row addressed by a numeric id.
     */
    private final int ITEM_ID;
}
