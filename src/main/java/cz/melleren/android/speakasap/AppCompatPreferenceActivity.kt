/*
 * A preference screen built on the platform PreferenceActivity that routes content views, menus,
 * the title and lifecycle events through an AppCompatDelegate so it can show an AppCompat toolbar.
 * onCreate installs the delegate's view factory before the superclass runs, inflates a toolbar
 * into the list's container, loads the preferences and registers a change listener that onDestroy
 * removes. Changing the newPlayer preference stops the player service.
 */
package cz.melleren.android.speakasap

import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceActivity
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils

class AppCompatPreferenceActivity : PreferenceActivity() {

    /**
     * This listener is held in a field so that the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private val changeListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
            // The literal comes first so a null key simply compares false; every other key is
            // ignored.
            if ("newPlayer" == key) {
                PlayerService.stop(this@AppCompatPreferenceActivity)
            }
        }
    }

    /**
     * The delegate is created on first use with no callback, and every overridden method below
     * forwards to this one instance.
     */
    private val delegate: AppCompatDelegate by lazy {
        AppCompatDelegate.create(this, null)
    }

    /**
     * The non-null assertion throws if the delegate has no action bar yet.
     */
    val supportActionBar: ActionBar get() = delegate.supportActionBar!!

    override fun addContentView(view: View?, params: ViewGroup.LayoutParams?) {
        delegate.addContentView(view, params)
    }

    override fun getMenuInflater(): MenuInflater = delegate.menuInflater

    override fun invalidateOptionsMenu() {
        delegate.invalidateOptionsMenu()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        delegate.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view factory and the delegate's onCreate run before super.onCreate so that AppCompat
        // handles view inflation from the start.
        delegate.installViewFactory()
        delegate.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)

        // Put the toolbar at the top of the container that holds the preference list
        val listRoot = (((findViewById<ListView>(android.R.id.list).parent).parent).parent) as ViewGroup
        // The toolbar is inflated without attaching, so it takes its layout params from listRoot,
        // and is then added at index 0, above the list.
        val toolbar = LayoutInflater.from(this).inflate(R.layout.toolbar, listRoot, false) as Toolbar
        listRoot.addView(toolbar, 0)

        setSupportActionBar(toolbar)
        supportActionBar.setDisplayHomeAsUpEnabled(true)
        delegate.setHandleNativeActionModesEnabled(true)

        addPreferencesFromResource(R.xml.preference)
        // This relies on addPreferencesFromResource above, which sets up the preferenceScreen used
        // here.
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(changeListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onDestroy()
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(changeListener)
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        // The superclass gets the first chance; the Up item is handled only if the superclass
        // declines.
        return if (super.onMenuItemSelected(featureId, item)) {
            true
        } else
            when (item.itemId) {
                android.R.id.home -> {
                    // The non-null assertion throws if no parent activity is declared for this
                    // activity.
                    val upIntent = NavUtils.getParentActivityIntent(this)!!
                    NavUtils.navigateUpTo(this, upIntent)
                    true
                }
                else -> false
            }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        delegate.onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        super.onPostResume()
        delegate.onPostResume()

    }

    override fun onStop() {
        super.onStop()
        delegate.onStop()
    }

    override fun onTitleChanged(sequence: CharSequence?, color: Int) {
        super.onTitleChanged(sequence, color)
        // This keeps the toolbar title in step with the activity title.
        delegate.setTitle(sequence)
    }

    override fun setContentView(layoutResID: Int) {
        delegate.setContentView(layoutResID)
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        delegate.setContentView(view, params)
    }

    fun setSupportActionBar(toolbar: Toolbar) {
        delegate.setSupportActionBar(toolbar)
    }

}
