/*
 * Lists a lesson's exercises as buttons, each opening ExerciseActivity for its exercise. It
 * inflates the same card layout as the audio card. The card title is the first exercise's short
 * title, and each button shows that exercise's subtitle.
 */
package cz.melleren.android.speakasap.widgets

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.cardview.widget.CardView

import cz.melleren.android.speakasap.ARG_LESSON
import cz.melleren.android.speakasap.ARG_POSITION
import cz.melleren.android.speakasap.Exercise
import cz.melleren.android.speakasap.ExerciseActivity
import cz.melleren.android.speakasap.R

class ExerciseCard(context: Context, attributeSet: AttributeSet?) :
        CardView(context, attributeSet) {
    val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val buttons: ViewGroup
    val cardTitle: TextView

    init {
        inflater.inflate(R.layout.card_audio, this, true)
        buttons = findViewById<View>(R.id.buttons) as ViewGroup
        cardTitle = findViewById<View>(R.id.card_title) as TextView
    }

    fun setMaterial(materials: List<Exercise>) {
        // An empty list throws IndexOutOfBoundsException here, before any existing buttons are
        // removed.
        val lessonTitle = materials[0].shortTitle
        buttons.removeAllViews()
        cardTitle.text = lessonTitle
        for (material in materials) {
            val button = inflater.inflate(R.layout.action_button, buttons, false) as Button
            val materialTitle = material.subTitle
            button.text = materialTitle
            button.setOnClickListener {
                // The lesson and the exercise's position within it are the extras that identify
                // the exercise to open.
                val intent = Intent(context, ExerciseActivity::class.java)
                intent.putExtra(ARG_LESSON, material.lesson)
                intent.putExtra(ARG_POSITION, material.positionInLesson)
                context.startActivity(intent)
            }
            buttons.addView(button)

        }
    }
}
