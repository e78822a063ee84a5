/*
 * Shows stored news items as a list, ordered by start date, and opens a detail screen for the
 * tapped item. onCreate builds the list and the adapter, then starts loader 0. The framework then
 * calls onCreateLoader to query the news content provider. onLoadFinished and onLoaderReset swap
 * the resulting cursor into and out of the adapter. A tapped row's cursor id is passed on as the
 * news id extra.
 */
package cz.melleren.android.speakasap.news

import android.app.LoaderManager
import android.content.CursorLoader
import android.content.Intent
import android.content.Loader
import android.database.Cursor
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import cz.melleren.android.speakasap.news.ActivitiesKt.ARG_NEWS_ID
import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.news.NewsContentProvider.Companion as NewsContent

import kotlin.properties.Delegates

class NewsActivity : AppCompatActivity(), LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {
    private var adapter: SimpleCursorAdapter by Delegates.notNull()
    private var listView: ListView by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        listView = ListView(this)
        setContentView(listView)
        // The adapter starts without a cursor and shows only the title column in the built-in
        // text1 view. Its rows appear once onLoadFinished supplies a cursor.
        adapter = NewsCursorAdapter(this, android.R.layout.simple_list_item_1,
                null, arrayOf(NewsModel.INSTANCE.title), intArrayOf(android.R.id.text1), 0)

        // Loader id 0 matches the id destroyed in onDestroy. This activity is the callback, so
        // onCreateLoader supplies the query.
        loaderManager.initLoader(0, null, this)
        listView.adapter = adapter
        listView.onItemClickListener = this

        // After setContentView the list's parent is the content container. This text is added
        // there as a sibling and set as the empty view, so it shows while the adapter has no rows.
        val empty = TextView(this).apply {
            setText(R.string.empty_news)
            gravity = Gravity.CENTER
            setTextAppearance(this@NewsActivity, android.R.style.TextAppearance_Holo_Large)
        }
        (listView.parent as ViewGroup).addView(empty)
        listView.emptyView = empty
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Requests all columns and all rows of the news URI, sorted ascending by the from-date
        // column, so older items come first.
        return CursorLoader(this, NewsContent.getCONTENT_URI(), null, null,
                null, "${NewsModel.INSTANCE.fromDate} ASC")
    }

    override fun onDestroy() {
        loaderManager.destroyLoader(0)
        super.onDestroy()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        Intent(this, NewsDetailActivity::class.java).apply {
            // For a cursor adapter, the id argument is the row's _id column value.
            putExtra(ARG_NEWS_ID, id)
            startActivity(this)
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>?, data: Cursor?) {
        // swapCursor does not close the previous cursor; the loader manages the cursors it
        // delivers.
        adapter.swapCursor(data)
    }

    override fun onLoaderReset(loader: Loader<Cursor>?) {
        adapter.swapCursor(null)
    }
}
