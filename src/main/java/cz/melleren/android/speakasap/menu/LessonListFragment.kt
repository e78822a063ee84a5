/*
 * Lists the app's lessons followed by its single test in the grid from ListFragment, and routes
 * taps by position. A lesson tap opens HtmlActivity with the lesson's file, title and 1-based
 * order. A tap on the test runs openTest, which checks login, lesson completion and connectivity
 * in turn, then starts TestActivity.
 */
package cz.melleren.android.speakasap.menu

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import cz.melleren.android.speakasap.ARG_FILENAME
import cz.melleren.android.speakasap.ARG_TITLE
import cz.melleren.android.speakasap.HtmlActivity
import cz.melleren.android.speakasap.HtmlMaterial
import cz.melleren.android.speakasap.Lesson
import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.SevenTest
import cz.melleren.android.speakasap.TestActivity
import cz.melleren.android.speakasap.TheoryApp
import cz.melleren.android.speakasap.redux.store
import cz.melleren.android.speakasap.redux.components.LoginActivity

/**
 * Extra with the lesson's 1-based order, read by HtmlActivity to record the lesson as finished.
 */
val ARG_ORDER = "order"

class LessonListFragment : ListFragment(), ItemClickListener {

    /**
     * The adapter takes objects once on first use, while onClick reads objects again, so positions
     * line up as long as TheoryApp's lessons stay unchanged.
     */
    override val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder> by lazy {
        ItemAdapter(activity!!.applicationContext, objects, this)
    }

    private fun openTest() {
        val objects = objects

        // The checks run in a fixed order: authentication, then completion, then network. Each
        // failing check shows its own toast and stops, and a missing login also opens
        // LoginActivity.
        if (!store.state.authenticationState.authenticated) {
            Toast.makeText(activity, getString(R.string.toast_need_authentication), Toast.LENGTH_SHORT).show()
            startActivity(Intent(activity, LoginActivity::class.java))
            return
        }

        // True when no Lesson in the list is incomplete; non-Lesson items such as the test are
        // skipped, so an empty lesson list also passes.
        val lessonsCompleted = !objects
                .any { (it is Lesson) && !it.completed }

        // can't take the test because not all lessons are completed
        if (!lessonsCompleted) {
            Toast.makeText(activity, getString(R.string.toast_test_complete_lessons), Toast.LENGTH_SHORT).show()
            return
        }

        val cm = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        // A null active network counts as not connected.
        val isConnected: Boolean = activeNetwork?.isConnected ?: false

        if (!isConnected) {
            Toast.makeText(activity, getString(R.string.toast_test_need_connection), Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent(activity, TestActivity::class.java)
        startActivity(intent)
    }

    override val objects: Array<out HtmlMaterial>
        get() {
            // Each read builds a new array of the lessons in order with the test appended last, so
            // a lesson's position equals its index among the lessons.
            val result = (activity!!.application as TheoryApp).lessons
                    .toMutableList<HtmlMaterial>()
            result.add((activity!!.application as TheoryApp).test)
            return result.toTypedArray()
        }

    override fun onClick(position: Int) {
        val item = objects[position]

        if (item is SevenTest) {
            openTest()
        } else {
            val args = Intent(activity, HtmlActivity::class.java)
            args.putExtra(ARG_FILENAME, item.location)
            args.putExtra(ARG_TITLE, item.title)
            // Turns the 0-based position into the 1-based order, so position 0 is sent as order 1.
            args.putExtra(ARG_ORDER, position+1)
            startActivity(args)
        }
    }
}
