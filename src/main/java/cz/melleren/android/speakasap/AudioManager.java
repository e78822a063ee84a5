/*
 * Process-wide singleton that holds the TheoryApp and looks up audio materials by file location.
 * The application must be set before it is read, since the not-null delegate throws
 * IllegalStateException when read unset.
 */
package cz.melleren.android.speakasap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class AudioManager {
    private static final ReadWriteProperty applicationDelegate;
    static final KProperty[] delegatedProperties;
    public static final AudioManager INSTANCE = new AudioManager();

    public final TheoryApp getApplication() {
        return (TheoryApp) applicationDelegate.getValue(this, delegatedProperties[0]);
    }

    public final void setApplication(TheoryApp theoryApp) {
        applicationDelegate.setValue(this, delegatedProperties[0], theoryApp);
    }

    /**
     * Linear scan of the app's audio list that returns the index of the first entry whose location
     * equals filename, or -1 when none does, as with an empty list.
     */
    public final int getAudioPosition(String filename) {
        AudioMaterial[] audios = getApplication().getAudios();
        for (int i = 0; i < audios.length; i++) {
            if (Intrinsics.areEqual(audios[i].getLocation(), filename)) {
                return i;
            }
        }
        return -1;
    }

    private AudioManager() {
    }

    static {
        // Slot 0 describes the application property and is passed to every getValue and setValue
        // call.
        KProperty[] properties = new KProperty[1];
        MutablePropertyReference1Impl applicationProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AudioManager.class), "application", "getApplication()Lcz/melleren/android/speakasap/TheoryApp;");
        Reflection.mutableProperty1(applicationProperty);
        properties[0] = applicationProperty;
        delegatedProperties = properties;
        applicationDelegate = Delegates.INSTANCE.notNull();
    }
}
