/*
 * Plays a byte range of a file through MediaPlayer on the thread that calls run. run creates and
 * prepares the player and starts it. It then polls every 500 ms, reporting the played time to the
 * listener until playback completes or stop is called. The volatile running and paused flags carry
 * these signals between threads. Times passed in and returned are in microseconds, converted from
 * MediaPlayer's milliseconds. pause, seekTo, setTempo and stop throw IllegalStateException if
 * called before run has created the player.
 */
package cz.melleren.android.speakasap.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.smp.soundtouchandroid.OnProgressChangedListener;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.io.FileDescriptor;

public final class SimplePlayer implements PlayerInterface {

    /**
     * Holds the MediaPlayer created in run; reading it before then throws IllegalStateException.
     */
    private final ReadWriteProperty playerDelegate = Delegates.INSTANCE.notNull();

    /**
     * Property metadata handed to the delegate, which uses the name "player" in its error message.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SimplePlayer.class), "player", "getPlayer()Landroid/media/MediaPlayer;"))};
    private OnProgressChangedListener listener;
    private final long startOffset;
    private final long length;
    private final FileDescriptor descriptor;

    /**
     * Written by control calls and the completion callback and read by the polling loop, hence
     * volatile.
     */
    private volatile boolean running;
    private volatile boolean paused;

    public final FileDescriptor getDescriptor() {
        return this.descriptor;
    }

    public final long getLength() {
        return this.length;
    }

    public final OnProgressChangedListener getListener() {
        return this.listener;
    }

    public final long getStartOffset() {
        return this.startOffset;
    }

    private MediaPlayer getPlayer() {
        return (MediaPlayer) this.playerDelegate.getValue(this, delegatedProperties[0]);
    }

    private void setPlayer(MediaPlayer player) {
        this.playerDelegate.setValue(this, delegatedProperties[0], player);
    }

    public final void setListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void pause() {
        paused = true;
        getPlayer().pause();
    }


    public SimplePlayer(FileDescriptor descriptor, long startOffset, long length) {
        this.descriptor = descriptor;
        this.startOffset = startOffset;
        this.length = length;
        // Set here so the loop in run is entered as soon as playback starts.
        running = true;
    }

    @Override
    public long getPlayedDuration() {
        try {
            // Converts milliseconds to microseconds: 1500 ms returns 1,500,000. The catch also
            // covers a player not yet created or already released.
            return (long) getPlayer().getCurrentPosition() * 1000;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void setTempo(float tempo) {
        getPlayer().setPlaybackParams(getPlayer().getPlaybackParams()
                .setSpeed(tempo));
    }

    @Override
    public void stop() {
        running = false;
        // Releasing frees the native player; later position and duration queries throw and report
        // 0.
        getPlayer().stop();
        getPlayer().release();
    }

    @Override
    public void run() {
        try {
            setPlayer(new MediaPlayer());
            getPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Only length bytes, starting at startOffset within the descriptor, are played.
            getPlayer().setDataSource(descriptor, startOffset, length);
            getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clearing running ends the poll loop; onTrackEnd is given 0.
                    running = false;
                    OnProgressChangedListener listener = getListener();
                    if (listener != null) {
                        listener.onTrackEnd(0);
                    }
                }
            });


            // prepare blocks this thread until the source is ready to play.
            getPlayer().prepare();

            getPlayer().start();

            while (running) {
                // While paused, the loop keeps sleeping but sends no progress.
                if (!paused) {
                    if (listener != null) {
                        listener.onProgressChanged(0, 0, getPlayedDuration());
                    }
                }
                // Progress is reported about twice a second. After stop or completion, the loop
                // may take up to 500 ms to exit.
                Thread.sleep(500);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so run needs no throws clause. The
        // cast is erased at run time, so the original throwable propagates as is.
        throw (T) thrown;
    }

    @Override
    public long getDuration() {
        try {
            return (long) getPlayer().getDuration() * 1000;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void seekTo(long time) {
        // Converts microseconds to milliseconds: 2,500,000 becomes 2500. The int cast limits the
        // target to about 24 days.
        getPlayer().seekTo((int) (time / 1000));
    }

    @Override
    public void setOnProgressChangedListener(OnProgressChangedListener l) {
        this.listener = l;
    }

    @Override
    public void start() {
        paused = false;
        try {
            // Resumes after pause. If the player is not yet created or is in the wrong state, the
            // resulting IllegalStateException is ignored.
            getPlayer().start();
        } catch (IllegalStateException e) {

        }
    }
}
