package cz.melleren.android.speakasap.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import b.e.a.a_2;

import app.util.collect.l;
import app.util.collect.r;
import c.q.c_2;
import c.s.i;

import java.io.FileDescriptor;

public final class SimplePlayer implements PlayerInterface {

    private final c_2 playerDelegate = c.q.a_2.a.a();

    static final i[] delegatedProperties = new i[]{r.a(new l(r.a(SimplePlayer.class), "player", "getPlayer()Landroid/media/MediaPlayer;"))};
    private a_2 listener;
    private final long startOffset;
    private final long length;
    private final FileDescriptor descriptor;

    private volatile boolean running;
    private volatile boolean paused;

    public final FileDescriptor getDescriptor() {
        return this.descriptor;
    }

    public final long getLength() {
        return this.length;
    }

    public final a_2 getListener() {
        return this.listener;
    }

    public final long getStartOffset() {
        return this.startOffset;
    }

    private MediaPlayer getPlayer() {
        c_2 delegate = this.playerDelegate;
        i property = delegatedProperties[0];
        return (MediaPlayer) delegate.a(this, property);
    }

    private void setPlayer(MediaPlayer player) {
        c_2 delegate = this.playerDelegate;
        i property = delegatedProperties[0];
        delegate.a(this, property, player);
    }

    public final void setListener(a_2 listener) {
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
        running = true;
    }

    @Override
    public long getPlayedDuration() {
        try {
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
        getPlayer().stop();
        getPlayer().release();
    }

    @Override
    public void run() {
        try {
            setPlayer(new MediaPlayer());
            getPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
            getPlayer().setDataSource(descriptor, startOffset, length);
            getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    running = false;
                    a_2 listener = getListener();
                    if (listener != null) {
                        listener.onTrackEnd(0);
                    }
                }
            });


            getPlayer().prepare();

            getPlayer().start();

            while (running) {
                if (!paused) {
                    if (listener != null) {
                        listener.onProgressChanged(0, 0, (long)getPlayer().getCurrentPosition()*1000);
                    }
                }
                Thread.sleep(500);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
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
        getPlayer().seekTo((int) (time / 1000));
    }

    @Override
    public void setOnProgressChangedListener(a_2 l) {
        this.listener = l;
    }

    @Override
    public void start() {
        paused = false;
        try {
            getPlayer().start();
        } catch (IllegalStateException e) {

        }
    }
}
