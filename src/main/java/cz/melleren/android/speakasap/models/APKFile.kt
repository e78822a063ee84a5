/*
 * Immutable value holding one APK file's main flag, version number and size in bytes.
 */
package cz.melleren.android.speakasap.models

data class APKFile(val isMain: Boolean, val version: Int, val size: Long)
