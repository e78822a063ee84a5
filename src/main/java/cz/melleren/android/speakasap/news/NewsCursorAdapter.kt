/*
 * Binds each news row the way SimpleCursorAdapter does, then draws the text bold when the row is
 * unread and normal otherwise. The flag is read from the cursor's current row on every bind.
 */
package cz.melleren.android.speakasap.news

import android.content.Context
import android.database.Cursor
import android.graphics.Typeface
import android.view.View
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import cz.melleren.android.speakasap.news.News.Companion as NewsRow

/**
 * Simple Adapter which provides a UNREAD flag feature
 */
internal class NewsCursorAdapter(context: Context, layout: Int, cursor: Cursor?,
                                 from: Array<String>, to: IntArray, flags: Int) :
        SimpleCursorAdapter(context, layout, cursor, from, to, flags) {

    /**
     * Casts the row root to TextView, which matches simple_list_item_1 as used by NewsActivity. A
     * null typeface changes only the style.
     */
    override fun bindView(view: View, context: Context, cursor: Cursor) {
        super.bindView(view, context, cursor)
        (view as TextView).setTypeface(null, if (!NewsRow.fromCursor(cursor).read) {
            Typeface.BOLD
        } else
            Typeface.NORMAL)
    }
}
