// Stand-in for the Play APK expansion downloader library (no registry serves it).
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    /**
     * Hands the service the client's messenger; the service answers with its state.
     */
    void onClientUpdated(Messenger clientMessenger);
}
