// Stand-in for the Play APK expansion downloader library (no registry serves it).
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public final class DownloaderServiceMarshaller {
    private DownloaderServiceMarshaller() {
    }

    public static IDownloaderService CreateProxy(Messenger service) {
        return clientMessenger -> {
            Message message = Message.obtain(null, DownloaderService.MSG_CLIENT_UPDATED);
            // The library passes this messenger in the message's data bundle instead.
            message.replyTo = clientMessenger;
            try {
                service.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        };
    }
}
