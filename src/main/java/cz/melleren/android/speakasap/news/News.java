/*
 * One news entry whose only mutable field is the read flag. The Companion rebuilds a News from a
 * cursor row and toContentValues does the reverse, both keyed by the column names from NewsModel,
 * so the two must list the same columns. The date travels as epoch milliseconds and the flag as an
 * integer.
 */
package cz.melleren.android.speakasap.news;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

public final class News implements SaveTrait {
    public static final Companion Companion = new Companion();
    private final long id;
    private final String title;
    private final String text;
    private final Date fromDate;
    private boolean read;

    public News(long id, String title, String text, Date fromDate, boolean read) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.fromDate = fromDate;
        this.read = read;
    }

    public News(long id, String title, String text, Date fromDate) {
        // Entries built without a flag start unread.
        this(id, title, text, fromDate, false);
    }

    public final long getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getText() {
        return text;
    }

    public final Date getFromDate() {
        return fromDate;
    }

    public final boolean getRead() {
        return read;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }

    public static final class Companion implements DBWrapper<News> {
        private Companion() {}

        @Override
        public News fromCursor(Cursor cursor) {
            // Every column is looked up by name, so a cursor projected without any of these five
            // throws IllegalArgumentException.
            return new News(
                    NewsModel.INSTANCE.getLong(NewsModel.INSTANCE.getId(), cursor),
                    NewsModel.INSTANCE.getString(NewsModel.INSTANCE.getTitle(), cursor),
                    NewsModel.INSTANCE.getString(NewsModel.INSTANCE.getText(), cursor),
                    NewsModel.INSTANCE.getDate(NewsModel.INSTANCE.getFromDate(), cursor),
                    NewsModel.INSTANCE.getBoolean(NewsModel.INSTANCE.getRead(), cursor));
        }
    }

    /**
     * Преобразование объекта в {@link ContentValues контентные значения}, используемые при взаимодействии с
     * {@link android.content.ContentProvider#insert} и {@link android.content.ContentProvider#update}.
     *
     * @return Контентное значение объекта.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(NewsModel.INSTANCE.getId(), id);
        values.put(NewsModel.INSTANCE.getTitle(), title);
        values.put(NewsModel.INSTANCE.getText(), text);
        // fromDate must be non-null here, or getTime throws NullPointerException.
        values.put(NewsModel.INSTANCE.getFromDate(), fromDate.getTime());
        // SQLite stores the Boolean as 1 or 0, which is what Model.getBoolean reads back.
        values.put(NewsModel.INSTANCE.getRead(), read);
        return values;
    }
}
