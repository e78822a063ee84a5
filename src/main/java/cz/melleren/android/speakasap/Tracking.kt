/*
 * Sends one analytics event whose category and action are string resources resolved through the
 * activity. The activity's application must be a TheoryApp, or the cast throws.
 */
package cz.melleren.android.speakasap

import android.app.Activity
import com.google.android.gms.analytics.HitBuilders

/**
 * Sends user behaviour to Google Analytics.
 */
fun sendTrackerAction(activity: Activity, categoryRes: Int, actionRes: Int) {
    val tracker = (activity.application as TheoryApp).tracker
    val builder = HitBuilders.EventBuilder()
    builder.setCategory(activity.getString(categoryRes))
    builder.setAction(activity.getString(actionRes))
    tracker.send(builder.build())
}
