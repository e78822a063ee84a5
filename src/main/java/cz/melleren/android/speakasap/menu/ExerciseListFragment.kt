/*
 * Lists exercise cards, grouping the application's exercises by lesson once, when the adapter is
 * first used. Later changes to the array are not seen.
 */
package cz.melleren.android.speakasap.menu

import cz.melleren.android.speakasap.Exercise
import cz.melleren.android.speakasap.TheoryApp

/**
 * Fragment with list of list of exercise cards.
 */
class ExerciseListFragment : ListFragment() {

    override val objects: Array<Exercise>
        get() = (activity!!.application as TheoryApp).exercises

    override val adapter by lazy {
        val dataSet = objects.groupBy { it.lesson }
        ExerciseListAdapter(activity!!.applicationContext, dataSet)
    }
}
