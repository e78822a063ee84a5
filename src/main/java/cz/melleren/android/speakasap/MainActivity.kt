package cz.melleren.android.speakasap

import android.app.LoaderManager
import android.content.ActivityNotFoundException
import android.content.Loader
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso
import cz.melleren.android.speakasap.news.NewsContentProvider.Companion as NewsContent
import cz.melleren.android.speakasap.redux.Component
import cz.melleren.android.speakasap.redux.State
import cz.melleren.android.speakasap.redux.Update
import cz.melleren.android.speakasap.redux.authentication.AuthenticationActions
import cz.melleren.android.speakasap.redux.components.LoginActivity
import cz.melleren.android.speakasap.redux.containers.MainActivityContainer
import cz.melleren.android.speakasap.redux.store
import cz.melleren.android.speakasap.utils.CircleImageTransformation
import cz.melleren.android.speakasap.utils.MaterialsUpdater
import kotlin.properties.Delegates

class MainActivity : AppCompatActivity(), Component<State> {

    private val theoryApp: TheoryApp by lazy { application as TheoryApp }

    /**
     * Reading these before onCreate assigns them throws IllegalStateException.
     */
    var toolbar: Toolbar by Delegates.notNull()
    var toolbarLayout: CollapsingToolbarLayout by Delegates.notNull()
    var drawerLayout: DrawerLayout by Delegates.notNull()
    var drawerToggle: ActionBarDrawerToggle by Delegates.notNull()

    val container = MainActivityContainer()

    val navigationView: NavigationView by lazy {
        findViewById(R.id.drawer) as NavigationView
    }

    var player: PlayerView by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without delivered expansion files, the download screen is started and this activity is
        // finished without setting anything up.
        if ( ! theoryApp.expansionFilesDelivered() ) {
            startActivity(Intent(this, DownloadActivity::class.java))
            finish()
            return
        }

        MaterialsUpdater.update(theoryApp)

        setContentView(R.layout.activity_main)

        Glide.with(this).load(R.drawable.bg).into(findViewById(R.id.main_bg_view) as ImageView)

        toolbar = findViewById(R.id.toolbar) as Toolbar
        drawerLayout = findViewById(R.id.drawerLayout) as DrawerLayout
        toolbarLayout = findViewById(R.id.tb_layout) as CollapsingToolbarLayout

        player = findViewById(R.id.player) as PlayerView

        navigationView.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.navigation_book -> {
                        startActivity(Intent(this@MainActivity, BookActivity::class.java))
                        return true
                    }
                    R.id.navigation_site -> {
                        try {
                            var site = Intent(Intent.ACTION_VIEW, Uri.parse("https://language-school.example"))

                            var extras = Bundle()
                            // The Custom Tabs session extra, even with a null binder, asks a
                            // capable browser to open the page as a custom tab. Bundle.putBinder
                            // exists only from API 18, so older devices get a plain view intent.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                                extras.putBinder(EXTRA_CUSTOM_TABS_SESSION, null)
                            }
                            site.putExtras(extras)
                            site.putExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, resources.getColor(R.color.primaryColor))

                            startActivity(site)
                            return true
                        } catch (e: ActivityNotFoundException) {
                            // hey, at least we tried
                        }
                        // This is reached only when no activity can handle the intent. The item
                        // still counts as handled, so the menu reacts the same either way.
                        Toast.makeText(this@MainActivity, R.string.toast_no_browser, Toast.LENGTH_SHORT).show()
                        return true
                    }
                    R.id.navigation_seven -> {
                        try {
                            // The path is built from language_code. For "en" it becomes
                            // ".../ru/en-ru/seven".
                            var site = Intent(Intent.ACTION_VIEW, Uri.parse("https://language-school.example/ru/" + getString(R.string.language_code) + "-ru/seven"))

                            var extras = Bundle()
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                                extras.putBinder(EXTRA_CUSTOM_TABS_SESSION, null)
                            }
                            site.putExtras(extras)
                            site.putExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, resources.getColor(R.color.primaryColor))

                            startActivity(site)
                            return true
                        } catch (e: ActivityNotFoundException) {
                            // hey, at least we tried
                        }
                        Toast.makeText(this@MainActivity, R.string.toast_no_browser, Toast.LENGTH_SHORT).show()
                        return true
                    }
                    R.id.navigation_settings -> {
                        startActivity(Intent(this@MainActivity, AppCompatPreferenceActivity::class.java))
                        return true
                    }

                    R.id.navigation_call -> {
                        try {
                            val callIntent = Intent(Intent.ACTION_DIAL)
                            callIntent.data = Uri.parse("tel:" + getString(R.string.contact_phone))
                            startActivity(callIntent)
                            return true
                        } catch (ignore: ActivityNotFoundException) {
                        }
                        Toast.makeText(this@MainActivity, R.string.toast_cant_call, Toast.LENGTH_SHORT).show()
                        return true
                    }
                    R.id.navigation_skype -> {
                        try {
                            val skypeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("skype:" + getString(R.string.contact_skype) + "?chat"))
                            startActivity(skypeIntent)
                            return true
                        } catch (ignore: ActivityNotFoundException) {
                        }
                        Toast.makeText(this@MainActivity, R.string.toast_no_skype, Toast.LENGTH_SHORT).show()
                        return true
                    }
                    R.id.navigation_whatsapp -> {
                        try {
                            // setPackage limits the intent to WhatsApp. Without the app installed,
                            // startActivity throws ActivityNotFoundException and the toast below
                            // is shown.
                            val whatsapp = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getString(R.string.contact_phone) + "@s.whatsapp.net"))
                            whatsapp.setPackage("com.whatsapp")
                            startActivity(whatsapp)
                            return true
                        } catch (ignore: ActivityNotFoundException) {
                            // hey, at least we tried
                        }
                        Toast.makeText(this@MainActivity, R.string.toast_no_whatsapp, Toast.LENGTH_SHORT).show()
                        return true
                    }
                    R.id.navigation_viber -> {
                        try {
                            val viber = Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + getString(R.string.contact_phone)))
                            // The explicit class makes this fail with ActivityNotFoundException
                            // when Viber is absent, instead of opening the dialer.
                            viber.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity")
                            startActivity(viber)
                            return true
                        } catch (ignore: ActivityNotFoundException) {
                        }
                        Toast.makeText(this@MainActivity, R.string.toast_no_viber, Toast.LENGTH_SHORT).show()
                        return true
                    }
                    R.id.navigation_email -> {
                        try {
                            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto", getString(R.string.contact_email), null))
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Вопрос по приложению «${getString(R.string.app_name)}»")
                            // The chooser with a null title lets the user pick a mail client, and
                            // the SENDTO mailto URI keeps non-mail apps out.
                            startActivity(Intent.createChooser(emailIntent, null))
                            return true
                        } catch (ignore: ActivityNotFoundException) {
                        }
                        Toast.makeText(this@MainActivity, R.string.toast_no_email_client, Toast.LENGTH_SHORT).show()
                        return true
                    }
                    R.id.login -> {
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                        return true
                    }
                    R.id.logout -> {
                        store.dispatch(AuthenticationActions.Logout())
                        return true
                    }
                }

                // Items not handled above go to the application's shared navigation, which decides
                // the return value.
                return theoryApp.applicationNavigation(this@MainActivity, menuItem.itemId)
            }
        })
        initDrawer()
        initTabs()
        loaderManager.initLoader(100, null, unreadNews)

        // The container is connected before Update is dispatched, so this activity is registered
        // before that action runs.
        container.connect(this)

        store.dispatch(Update())
    }

    /**
     * Shows the number of unread news on the drawer's news item.
     */
    private val unreadNews = object : LoaderManager.LoaderCallbacks<Cursor> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> = NewsContent.getUnreadLoader(this@MainActivity)

        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
            val title = getString(R.string.navigation_news)
            navigationView.menu.findItem(R.id.navigation_news).title = if (data.count > 0) "$title (${data.count})" else title
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {
        }
    }

    private fun initDrawer() {
        drawerToggle = ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close)
        drawerLayout.setDrawerListener(drawerToggle)
    }

    /**
     * The toggle is synced here, after the drawer state has been restored, so the indicator
     * matches the open or closed drawer.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        drawerToggle.syncState()
    }

    private fun initTabs() {
        val pager = findViewById(R.id.viewpager) as ViewPager
        val fragmentManager = supportFragmentManager
        pager.adapter = PagerAdapter(fragmentManager)

        val tabLayout = findViewById(R.id.sliding_tabs) as TabLayout
        tabLayout.setupWithViewPager(pager)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The toggle must see configuration changes to keep its indicator correct.
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        loaderManager.destroyLoader(100)
        container.disconnect()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The player is paused and resumed together with the activity.
        player.onPause()
    }

    override fun onResume() {
        super.onResume()
        player.onResume()
    }

    /**
     * View changes are posted to the UI thread because this callback may arrive on another thread.
     * Each block reruns only when its slice of state changed. A null oldProps marks the first
     * call, where every block runs.
     */
    override fun propsUpdated(oldProps: State?, newProps: State) {
        runOnUiThread(object : Runnable {
            override fun run() {
                if (oldProps == null || oldProps.progressState.finishedLessons != newProps.progressState.finishedLessons) {
                    // Lesson indices start at 0, but finishedLessons holds numbers that start at
                    // 1: index 0 is completed when the set contains 1.
                    theoryApp.lessons.indices.forEach { index ->
                        theoryApp.lessons[index].completed = newProps.progressState.finishedLessons.contains(index + 1)
                    }
                    val pager = findViewById(R.id.viewpager) as ViewPager
                    // The adapter is notified so the tabs redraw with the new completion flags.
                    pager.adapter!!.notifyDataSetChanged()
                }
                // Login and logout stay disabled while authentication is updating, so neither can
                // be triggered again mid-update.
                if (oldProps == null || oldProps.authenticationState.updating != newProps.authenticationState.updating) {
                    navigationView.menu.findItem(R.id.login).isEnabled = !newProps.authenticationState.updating
                    navigationView.menu.findItem(R.id.logout).isEnabled = !newProps.authenticationState.updating
                }
                // Exactly one of login and logout is visible, chosen by the authenticated flag.
                if (oldProps == null || oldProps.authenticationState.authenticated != newProps.authenticationState.authenticated) {
                    navigationView.menu.findItem(R.id.login).isVisible = !newProps.authenticationState.authenticated
                    navigationView.menu.findItem(R.id.logout).isVisible = newProps.authenticationState.authenticated
                }
                if (oldProps == null || oldProps.profileState != newProps.profileState) {
                    val header = navigationView.getHeaderView(0)
                    val userEmail = header.findViewById(R.id.user_email) as TextView
                    userEmail.text = newProps.profileState.email
                    // An empty avatar URL falls back to the bundled drawable. Both images are
                    // cropped to a circle.
                    val builder = if (newProps.profileState.avatar.isEmpty()) {
                        Picasso.with(this@MainActivity).load(R.drawable.avatar).transform(CircleImageTransformation())
                    } else {
                        Picasso.with(this@MainActivity).load(newProps.profileState.avatar).transform(CircleImageTransformation())
                    }
                    builder.into(header.findViewById(R.id.avatar) as ImageView)
                }
            }
        })
    }

}
