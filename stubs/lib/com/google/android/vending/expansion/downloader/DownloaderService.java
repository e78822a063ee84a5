// Stand-in for the Play APK expansion downloader library (no registry serves it).
// Its licence check always refuses, so no download ever starts; the state it reports to its
// client says so.
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class DownloaderService extends Service {
    static final int MSG_CLIENT_UPDATED = 1;
    static final int MSG_STATE_CHANGED = 2;

    private int state = IDownloaderClient.STATE_IDLE;
    private Messenger client;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), message -> {
        if (message.what == MSG_CLIENT_UPDATED) {
            client = message.replyTo;
            report();
        }
        return true;
    }));

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        state = checkLicence(getPublicKey(), getSALT()) ? IDownloaderClient.STATE_IDLE : IDownloaderClient.STATE_FAILED_UNLICENSED;
        report();
        return START_NOT_STICKY;
    }

    /**
     * The licence server cannot be reached from here: every check is refused.
     */
    private static boolean checkLicence(String publicKey, byte[] salt) {
        return false;
    }

    private void report() {
        if (client == null) return;
        try {
            client.send(Message.obtain(null, MSG_STATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            client = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
