/*
 * Lists a lesson's audio materials as buttons and plays the chosen one through PlayerService. Each
 * setMaterial call replaces all buttons. The lesson title comes from the first material, and each
 * label is shortened relative to it. Playback starts from the position AudioManager returns for
 * the material's location.
 */
package cz.melleren.android.speakasap.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.cardview.widget.CardView

import cz.melleren.android.speakasap.AudioManager
import cz.melleren.android.speakasap.AudioMaterial
import cz.melleren.android.speakasap.PlayerService
import cz.melleren.android.speakasap.R

import java.util.regex.Pattern

class AudioCard(context: Context, attributeSet: AttributeSet?) : CardView(context, attributeSet) {
    val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val buttons: ViewGroup
    val cardTitle: TextView

    init {
        inflater.inflate(R.layout.card_audio, this, true)
        buttons = findViewById<View>(R.id.buttons) as ViewGroup
        cardTitle = findViewById<View>(R.id.card_title) as TextView
    }

    fun setMaterial(materials: List<AudioMaterial>) {
        // Stays empty until the first material sets it. Every later title is compared with it and
        // trimmed by it.
        var lessonTitle = ""
        buttons.removeAllViews()
        for (material in materials) {
            val button = inflater.inflate(R.layout.action_button, buttons, false) as Button
            var materialTitle = material.title
            var suffix = ""

            // Removes a trailing ". Часть N" and keeps " N", with its leading space, as the
            // suffix. For example, "Lesson 3. Часть 2" becomes "Lesson 3" with suffix " 2".
            val matcher =
                    Pattern.compile("\\. Часть( \\d+)$").matcher(materialTitle)
            if (matcher.find()) {
                suffix = matcher.group(1)
                materialTitle = matcher.replaceFirst("")
            }
            if (lessonTitle.isEmpty())
                lessonTitle = materialTitle
            // A title equal to the lesson title gets the fixed label plus the suffix, giving
            // "Теория урока 2". Other titles drop the "lesson title. " prefix, so "Lesson 3.
            // Vocabulary" shows "Vocabulary".
            button.text = if (materialTitle == lessonTitle) {
                "Теория урока$suffix"
            } else materialTitle.replace("$lessonTitle. ", "")
            button.setOnClickListener {
                val ctx = context.applicationContext
                // The player receives the stripped title, not the material's original title.
                PlayerService.playAudio(ctx, material.location, materialTitle,
                        AudioManager.INSTANCE.getAudioPosition(material.location))
            }
            buttons.addView(button)

        }
        // Set after the loop, so it stays empty when the list is empty.
        cardTitle.text = lessonTitle
    }
}
