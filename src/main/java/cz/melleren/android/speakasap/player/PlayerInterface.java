package cz.melleren.android.speakasap.player;

import b.e.a.a_2;

public interface PlayerInterface extends Runnable {
    long getDuration();

    long getPlayedDuration();

    void pause();

    void seekTo(long time);

    void setOnProgressChangedListener(a_2 l);

    void setTempo(float rate);

    void start();

    void stop();
}
