package cz.melleren.android.speakasap.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import cz.melleren.android.speakasap.HtmlMaterial
import cz.melleren.android.speakasap.Lesson
import cz.melleren.android.speakasap.R

/**
 * List adapter for simple clickable item views.
 *
 * @param listener receives item clicks; items are not clickable when null
 */
open class ItemAdapter(val context: Context,
                     open val dataSet: Array<out HtmlMaterial>,
                     val listener: ItemClickListener? = null)
    : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {


    /**
     * Layout for every item that isn't a completed lesson; subclasses may override it, but its
     * root must be a CardView or onCreateViewHolder's cast throws.
     */
    open val layout = R.layout.card_text

    companion object {
        const val DEFAULT_VIEW = 0
        const val COMPLETE_LESSON_VIEW = 1
    }

    class ViewHolder(card: CardView) : RecyclerView.ViewHolder(card) {

        val title: TextView = card.findViewById(R.id.card_title) as TextView
        /**
         * findViewById gives null when the layout has no card_image, so the holder ends up with a
         * null image; a card_image of another type throws ClassCastException, with the same result.
         */
        var image: ImageView? = try {
            card.findViewById(R.id.card_image) as ImageView?
        } catch (e: ClassCastException) {
            null // no image view
        }

    }

    /**
     * Completed lessons get their own view type, so a completed card layout is never recycled for
     * an item that isn't completed.
     */
    override fun getItemViewType(position: Int): Int {
        if (dataSet[position] is Lesson && (dataSet[position] as Lesson).completed) {
            return COMPLETE_LESSON_VIEW
        }

        return DEFAULT_VIEW
    }

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = dataSet[position].title

        if (listener != null) {
            // The position is captured at bind time and passed unchanged to the listener.
            holder.itemView.setOnClickListener {
                listener.onClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = if (viewType == COMPLETE_LESSON_VIEW) {
            LayoutInflater.from(parent.context).inflate(R.layout.card_text_completed, parent, false) as CardView
        } else {
            LayoutInflater.from(parent.context).inflate(layout, parent, false) as CardView
        }
        return ViewHolder(v)
    }

}
