// Stand-in for the Play APK expansion downloader library (no registry serves it).
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import java.io.File;

public final class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final String EXTRA_PENDING_INTENT = "EPI";

    private DownloaderClientMarshaller() {
    }

    /**
     * No download is needed while a main expansion file of this package is in the obb folder;
     * otherwise the service is started for the licence check.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass) {
        // Any non-empty main file of this package suffices, whatever its version; the library
        // checks its download records and expected file sizes.
        String[] files = context.getObbDir().list();
        String suffix = "." + context.getPackageName() + ".obb";
        for (String name : files == null ? new String[0] : files) {
            if (name.startsWith("main.") && name.endsWith(suffix) && new File(context.getObbDir(), name).length() > 0) {
                return NO_DOWNLOAD_REQUIRED;
            }
        }
        context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, notificationClient));
        return LVL_CHECK_REQUIRED;
    }

    public static IStub createStub(IDownloaderClient client, Class<?> serviceClass) {
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            if (message.what == DownloaderService.MSG_STATE_CHANGED) client.onDownloadStateChanged(message.arg1);
            return true;
        }));
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                client.onServiceConnected(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        return new IStub() {
            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context c) {
                // Unlike the library, this unbinds without checking it is bound, so Android throws
                // when connect never bound.
                c.unbindService(connection);
            }
        };
    }
}
