package cz.melleren.android.speakasap.services

import com.google.android.vending.expansion.downloader.DownloaderService

/**
 * Fetches the expansion files after the store's licence check. No licence key is held here, so
 * the check is refused.
 */
class APKDownloaderService : DownloaderService() {
    override fun getPublicKey() = ""

    override fun getSALT() = ByteArray(0)
}
