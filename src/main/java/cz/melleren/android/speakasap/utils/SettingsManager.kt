/*
 * Values of the stored play mode, which decides what follows a track.
 */
package cz.melleren.android.speakasap.utils

val MODE_QUEUE = 0
val MODE_REPEAT = 1
val MODE_REPEAT_ONE = 2
