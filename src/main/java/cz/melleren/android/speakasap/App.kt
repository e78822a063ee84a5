/*
 * String constants that the package's code shares instead of repeating the text.
 */
package cz.melleren.android.speakasap

val ARG_TITLE = "title"
val ARG_YOUTUBE_CODE = "youtubeCode"
val NOTIFICATION_CHANNEL_ID = "audio"
