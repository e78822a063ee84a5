/*
 * Shows one ExerciseCard per lesson and passes it every exercise of that lesson.
 */
package cz.melleren.android.speakasap.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import cz.melleren.android.speakasap.Exercise
import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.widgets.ExerciseCard

/**
 * Adapter used for cards with exercise materials. They are split by lessons.
 */
class ExerciseListAdapter(val context: Context, val dataSet: Map<Int, List<Exercise>>)
    : RecyclerView.Adapter<ExerciseListAdapter.ViewHolder>() {

    class ViewHolder(val wrapper: FrameLayout) : RecyclerView.ViewHolder(wrapper) {
        val card: ExerciseCard = wrapper.findViewById(R.id.exercise_card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val wrapper = LayoutInflater.from(parent.context).inflate(
                R.layout.card_exercise_wrapper, parent, false) as FrameLayout
        return ViewHolder(wrapper)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Lesson numbers must run from 1 without gaps, because position p reads key p + 1 and
        // getItemCount is the number of keys. With lessons 1 and 3, position 1 asks for key 2,
        // gets null, and the !! throws.
        holder.card.setMaterial(dataSet[position + 1]!!)
    }

    override fun getItemCount() = dataSet.size
}
