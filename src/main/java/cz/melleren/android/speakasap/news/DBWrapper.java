/*
 * Converts the cursor's current row into one object of type T.
 */
package cz.melleren.android.speakasap.news;

import android.database.Cursor;

public interface DBWrapper<T> {
    T fromCursor(Cursor cursor);
}
