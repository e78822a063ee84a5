/*
 * A screen with two read buttons; each logs a distinct tracker action under the book category and
 * then opens the book URL from string resources in whatever app handles ACTION_VIEW.
 */
package cz.melleren.android.speakasap

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class BookActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val readTopButton = findViewById<View>(R.id.readTop) as Button
        val readBottomButton = findViewById<View>(R.id.readBottom) as Button

        // Both buttons open the same book; only the tracked action differs, which tells top and
        // bottom taps apart.
        readTopButton.setOnClickListener {
            sendTrackerAction(this, R.string.category_book, R.string.action_read_top)
            openBook()
        }

        readBottomButton.setOnClickListener {
            sendTrackerAction(this, R.string.category_book, R.string.action_read_bottom)
            openBook()
        }

    }

    fun openBook() {
        val uri = Uri.parse(getString(R.string.book_url))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // startActivity throws ActivityNotFoundException if no installed app can view this URI.
        startActivity(intent)
    }

}
