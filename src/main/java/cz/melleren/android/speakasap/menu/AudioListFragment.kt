/*
 * Lists audio cards grouped by lesson and redraws them whenever the player broadcasts start, stop
 * or pause, so each card can reflect playback state. The receiver is registered only while the
 * fragment is resumed.
 */
package cz.melleren.android.speakasap.menu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cz.melleren.android.speakasap.AudioMaterial
import cz.melleren.android.speakasap.NOTIFICATION_PAUSE
import cz.melleren.android.speakasap.NOTIFICATION_START
import cz.melleren.android.speakasap.NOTIFICATION_STOP
import cz.melleren.android.speakasap.TheoryApp

/**
 * Fragment with list of audio cards.
 */
class AudioListFragment : ListFragment() {

    override val objects: Array<AudioMaterial>
        get() = (activity!!.application as TheoryApp).audios

    /**
     * Groups once, on first use, so audios assigned to the application later do not reach this
     * adapter.
     */
    override val adapter by lazy {
        val dataSet = objects.groupBy { it.lesson }
        AudioListAdapter(activity!!.applicationContext, dataSet)
    }

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so no broadcast reaches a paused fragment.
        LocalBroadcastManager.getInstance(activity!!.applicationContext).unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes first so that changes made while paused, when no broadcasts were received,
        // appear.
        adapter.notifyDataSetChanged()
        val intentFilter = IntentFilter()
        intentFilter.addAction(NOTIFICATION_START)
        intentFilter.addAction(NOTIFICATION_STOP)
        intentFilter.addAction(NOTIFICATION_PAUSE)
        LocalBroadcastManager.getInstance(activity!!.applicationContext).registerReceiver(receiver, intentFilter)
    }
}
