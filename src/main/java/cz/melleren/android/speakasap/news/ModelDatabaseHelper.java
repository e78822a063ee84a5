/*
 * Opens the model's database file and creates its table from the model's CREATE TABLE SQL on first
 * open. On a version upgrade it drops the table and recreates it, so every stored row is lost.
 */
package cz.melleren.android.speakasap.news;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class ModelDatabaseHelper<T extends Model> extends SQLiteOpenHelper {
    private final Context context;
    private final T model;

    public ModelDatabaseHelper(Context context, T model, String database, int dbVersion) {
        // A null cursor factory means the default cursors are used.
        super(context, database, null, dbVersion);
        this.context = context;
        this.model = model;
    }

    public final Context getContext() {
        return context;
    }

    public final T getModel() {
        return model;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(model.getCREATE_TABLE());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + model.getTable() + ";");

        onCreate(db);
    }
}
