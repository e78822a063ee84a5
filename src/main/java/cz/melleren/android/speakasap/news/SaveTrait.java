/*
 * Lets a value turn itself into ContentValues for a provider write.
 */
package cz.melleren.android.speakasap.news;

import android.content.ContentValues;

public interface SaveTrait {
    ContentValues toContentValues();
}
