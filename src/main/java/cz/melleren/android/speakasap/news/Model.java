/*
 * Base for a table description. Subclasses supply the table name and its CREATE TABLE SQL, the id
 * column is fixed as "_id", and the helpers read typed values by column name from a cursor's
 * current row.
 */
package cz.melleren.android.speakasap.news;

import android.database.Cursor;

import java.util.Date;

public abstract class Model {
    public static final Companion Companion = new Companion();
    private final String id = "_id";

    public final String getId() {
        return id;
    }

    public abstract String getCREATE_TABLE();

    public abstract String getTable();

    public final String getString(String name, Cursor cursor) {
        // getColumnIndexOrThrow raises IllegalArgumentException when the column is absent from the
        // cursor.
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    public final long getLong(String name, Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(name));
    }

    public final boolean getBoolean(String name, Cursor cursor) {
        // Only a stored 1 reads as true; 0 or any other number gives false.
        return cursor.getInt(cursor.getColumnIndexOrThrow(name)) == 1;
    }

    public final Date getDate(String name, Cursor cursor) {
        // The column holds epoch milliseconds, as News.toContentValues writes them with getTime.
        return new Date(cursor.getLong(cursor.getColumnIndexOrThrow(name)));
    }

    public static final class Companion implements DBWrapper<Model> {
        private Companion() {}

        @Override
        public Model fromCursor(Cursor cursor) {
            throw new UnsupportedOperationException();
        }
    }
}
