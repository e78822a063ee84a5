/*
 * Lists the app's videos in the grid from ListFragment. A tap starts YoutubeActivity with the
 * clicked item's location as the YouTube code extra, plus its title.
 */
package cz.melleren.android.speakasap.menu

import android.content.Intent
import cz.melleren.android.speakasap.ARG_TITLE
import cz.melleren.android.speakasap.ARG_YOUTUBE_CODE
import cz.melleren.android.speakasap.HtmlMaterial
import cz.melleren.android.speakasap.TheoryApp
import cz.melleren.android.speakasap.YoutubeActivity
import cz.melleren.android.speakasap.YoutubeMaterial

class VideoListFragment : ListFragment(), ItemClickListener {
    override fun onClick(position: Int) {
        val intent = Intent(activity, YoutubeActivity::class.java)
        val material: HtmlMaterial = objects[position]
        intent.putExtra(ARG_YOUTUBE_CODE, material.location)
        intent.putExtra(ARG_TITLE, material.title)
        startActivity(intent)
    }

    override val adapter: ItemAdapter by lazy {
        // Passes this fragment as the listener, so taps reach onClick with the item's position.
        VideoListAdapter(activity!!.applicationContext, objects, this)
    }

    override val objects: Array<YoutubeMaterial>
        get() = (activity!!.application as TheoryApp).videos
}
