/*
 * Wraps the app's private preferences file behind one process-wide instance, with float and int
 * values, per-file keys and defaults. init must supply a Context before any other call. The
 * context sits in a not-null delegate, and the preferences are opened lazily from it on first use.
 * Setting the rate also passes the value to PlayerService. setRate writes with commit, which
 * finishes before returning, while the other setters write asynchronously with apply.
 */
package cz.melleren.android.speakasap.utils;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import cz.melleren.android.speakasap.PlayerService;
import cz.melleren.android.speakasap.R;

public final class SettingsManager {
    /**
     * Metadata for the context and prefs properties. Only the first entry is passed to a delegate,
     * which names it in its error message.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SettingsManager.class), "context", "getContext()Landroid/content/Context;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SettingsManager.class), "prefs", "getPrefs()Landroid/content/SharedPreferences;"))};
    public static final SettingsManager.Companion Companion = new Companion(null);
    /**
     * Created when the class loads, before init, so it has no context until init runs.
     */
    public static final SettingsManager instance = new SettingsManager();
    private final String FILENAME = "settings";
    private final String ARG_RATE = "rate";
    private final String ARG_SCROLL = "scroll";
    private final String ARG_MODE = "mode";
    private final String ARG_ACTUAL_VERSION = "actual_version";
    private final String ARG_LAST_VERSION = "last_version";
    private final ReadWriteProperty contextDelegate = Delegates.INSTANCE.notNull();
    /**
     * Kotlin's lazy runs PrefsInitializer once, on the first getPrefs call, and caches the result.
     */
    private final Lazy prefsDelegate = LazyKt.lazy(new PrefsInitializer());

    public static SettingsManager getInstance() {
        return instance;
    }

    public final Context getGlobalContext() {
        return this.getContext();
    }


    private final SharedPreferences getPrefs() {
        return (SharedPreferences) this.prefsDelegate.getValue();
    }

    private final Context getContext() {
        // Throws IllegalStateException if init has not been called.
        return (Context) this.contextDelegate.getValue(this, delegatedProperties[0]);
    }

    private final void setContext(Context context) {
        this.contextDelegate.setValue(this, delegatedProperties[0], context);
    }

    private SettingsManager() {
    }

    /**
     * A second call replaces the context, but preferences already opened stay bound to the first
     * one.
     */
    public final void init(Context context) {
        setContext(context);
    }

    public final void setRate(float rate) {
        // commit writes synchronously, so the value is stored before the player service is told of
        // the new rate.
        getPrefs().edit().putFloat(this.ARG_RATE, rate).commit();
        PlayerService.Companion.setRate(getContext(), rate);
    }

    public final float getRate() {
        return getPrefs().getFloat(this.ARG_RATE, 1.0F);
    }

    public final void setScroll(String filename, int scroll) {
        // Keys are per file, so "lesson.txt" is stored under "lesson.txt_scroll". Files never
        // saved read back as 0.
        getPrefs().edit().putInt(filename + "_" + this.ARG_SCROLL, scroll).apply();
    }

    public final int getScroll(String filename) {
        return getPrefs().getInt(filename + "_" + this.ARG_SCROLL, 0);
    }

    public final void setMode(int mode) {
        getPrefs().edit().putInt(this.ARG_MODE, mode).apply();
    }

    public final int getMode() {
        // Falls back to the queue mode constant when no mode has been stored.
        return getPrefs().getInt(this.ARG_MODE, SettingsManagerKt.getMODE_QUEUE());
    }

    public final void setActualMaterialsVersion(int version) {
        getPrefs().edit().putInt(this.ARG_ACTUAL_VERSION, version).apply();
    }

    public final int getActualMaterialsVersion() {
        return getPrefs().getInt(this.ARG_ACTUAL_VERSION, 0);
    }

    public final void setLastMaterialsVersion(int version) {
        getPrefs().edit().putInt(this.ARG_LAST_VERSION, version).apply();
    }

    public final int getLastMaterialsVersion() {
        return getPrefs().getInt(this.ARG_LAST_VERSION, 0);
    }

    public final String getYoutubeApiKey() {
        // Read from the app's string resources rather than from preferences, but it still needs
        // init's context.
        return getContext().getString(R.string.youtube_api_key);
    }

    // Opens the preferences file lazily on first access
    private final class PrefsInitializer extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
        PrefsInitializer() {
            super(0);
        }

        @Override
        public final SharedPreferences invoke() {
            // MODE_PRIVATE keeps the file readable only by this app.
            return SettingsManager.this.getContext().getSharedPreferences(SettingsManager.this.FILENAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Offers a second route to the same singleton.
     */
    public static final class Companion {
        public final SettingsManager getInstance() {
            return SettingsManager.instance;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
