/*
 * Playback control contract. As a Runnable, an implementation is run on a thread while the other
 * methods pause, seek, retime and stop it.
 */
package cz.melleren.android.speakasap.player;

import com.smp.soundtouchandroid.OnProgressChangedListener;

public interface PlayerInterface extends Runnable {
    long getDuration();

    long getPlayedDuration();

    void pause();

    void seekTo(long time);

    void setOnProgressChangedListener(OnProgressChangedListener l);

    void setTempo(float rate);

    void start();

    void stop();
}
