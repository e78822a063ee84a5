package cz.melleren.android.speakasap

import android.app.Activity
import b.c.a.a.c.h

/**
 * Sends user behaviour to Google Analytics.
 */
fun sendTrackerAction(activity: Activity, categoryRes: Int, actionRes: Int) {
    // Throws ClassCastException if the application is not a TheoryApp.
    val tracker = (activity.application as TheoryApp).tracker
    val builder = h()
    builder.b(activity.getString(categoryRes))
    builder.a(activity.getString(actionRes))
    tracker.send(builder.a())
}
