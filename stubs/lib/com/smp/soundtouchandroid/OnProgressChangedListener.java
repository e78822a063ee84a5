// Stand-in for SoundTouch for Android's listener (no registry serves the library): the three
// callbacks that the app's player service receives from a player.
package com.smp.soundtouchandroid;

public interface OnProgressChangedListener {
    void onProgressChanged(int track, double currentPercentage, long position);

    void onTrackEnd(int track);

    void onExceptionThrown(String message);
}
