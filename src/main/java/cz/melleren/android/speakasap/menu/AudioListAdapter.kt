/*
 * Shows one AudioCard per lesson, and each card gets the full list of audio materials for that
 * lesson.
 */
package cz.melleren.android.speakasap.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import cz.melleren.android.speakasap.AudioMaterial
import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.widgets.AudioCard

/**
 * Adapter used for cards with audio materials. They are split by lessons.
 */
class AudioListAdapter(val context: Context, val dataSet: Map<Int, List<AudioMaterial>>) : RecyclerView.Adapter<AudioListAdapter.ViewHolder>() {

    class ViewHolder(val wrapper: FrameLayout) : RecyclerView.ViewHolder(wrapper) {
        val card: AudioCard = wrapper.findViewById(R.id.audio_card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val wrapper = LayoutInflater.from(parent.context).inflate(
            R.layout.card_audio_wrapper, parent, false) as FrameLayout
        return ViewHolder(wrapper)
    }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position 0 maps to lesson 1, so the map needs keys 1 to its size with no gaps, or the !!
        // throws. For example, lessons 1, 2 and 4 give size 3, and position 2 looks up key 3,
        // which is absent.
        holder.card.setMaterial(dataSet[position + 1]!!)
    }

    override fun getItemCount() = dataSet.size
}
