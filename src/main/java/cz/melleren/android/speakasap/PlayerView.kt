/*
 * Hosts the bottom player panel, which mirrors the playback service and sends the user's commands
 * back to it. Service broadcasts go to audioListener, which keeps the title, the seek bar, the
 * times and the pause button current and can show or hide the panel. The state field (off,
 * minimized or maximized) decides the vertical translation: hide, minimize and maximize animate to
 * it, and onSizeChanged places the panel there at once. Vertical drags past the touch slop are
 * taken from child views so that flings can switch between minimized and maximized. The owner must
 * call onResume and onPause as a pair so that the receiver is registered and then removed.
 */
package cz.melleren.android.speakasap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.preference.PreferenceManager
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.MotionEventCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cz.melleren.android.speakasap.utils.MODE_QUEUE
import cz.melleren.android.speakasap.utils.MODE_REPEAT
import cz.melleren.android.speakasap.utils.MODE_REPEAT_ONE
import cz.melleren.android.speakasap.utils.SettingsManager
import cz.melleren.android.speakasap.widgets.CheckImageButton
import kotlin.properties.Delegates

class PlayerView(context: Context, attrs: AttributeSet): LinearLayout(context, attrs) {
    /**
     * Three panel states, compared against state throughout; each maps to a translation in
     * getTranslationForCurrentState and onSizeChanged.
     */
    val STATE_OFF = 0
    val STATE_MIN = 1
    val STATE_MAX = 2

    /**
     * Set once the current gesture has moved past the touch slop; from then on
     * onInterceptTouchEvent claims every MOVE.
     */
    private var isScrolling = false
    private var firstY = 0f
    /**
     * True while the user drags the seek bar, so progress broadcasts do not move the thumb or the
     * elapsed time under their finger.
     */
    private var seeking = false
    /**
     * False until onSizeChanged has placed the panel; before that, the state changers only record
     * the state, because height is not known yet.
     */
    @Volatile var sizeChanged = false
    var state = STATE_OFF
    var topBar: View by Delegates.notNull()
    var seekBar: SeekBar by Delegates.notNull()
    val playerStop: View by lazy { findViewById<ImageButton>(R.id.playerStop) }
    val pauseButton by lazy { findViewById(R.id.playerPause) as CheckImageButton }
    val trackTitle by lazy { findViewById(R.id.track_title) as TextView }
    val rateProgress by lazy { findViewById(R.id.rateProgress) as SeekBar }
    val modeQueue by lazy { findViewById(R.id.player_queue) as CheckImageButton }
    val modeRepeat by lazy { findViewById(R.id.player_repeat) as CheckImageButton }
    val modeRepeatOne by lazy { findViewById(R.id.player_repeat_one) as CheckImageButton }
    val timeElapsed by lazy { findViewById(R.id.time_elapsed) as TextView }
    val timeTotal by lazy { findViewById(R.id.time_total) as TextView }
    val viewRateOn: View by lazy { findViewById<RelativeLayout>(R.id.view_rate_on) }
    val viewRateOff: View by lazy { findViewById<Button>(R.id.view_rate_off) }
    private val gestureDetector by lazy { GestureDetector(context, gestureListener) }
    private val gestureListener = object: GestureDetector.SimpleOnGestureListener() {
        // Returning true keeps the detector receiving the rest of the gesture, which onFling
        // needs.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        // Negative velocityY is an upward fling, which grows a minimized panel; a downward one
        // shrinks a maximized panel; any other combination is ignored.
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            isScrolling = false
            when {
                velocityY < 0 && state == STATE_MIN -> maximize()
                velocityY > 0 && state == STATE_MAX -> minimize()
            }
            return true
        }
    }
    private val touchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }

    init {
        orientation = VERTICAL
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.player_view, this, true)
        topBar = findViewById(R.id.topBar)
        // Starts the toggle from the service's current state rather than from an assumed default.
        pauseButton.isChecked = PlayerService.currentState == STATE_PLAYING
        pauseButton.setOnChanged { _, value ->
            if (value) {
                PlayerService.resume(context)
            } else {
                PlayerService.pause(context)
            }
        }
        playerStop.setOnClickListener {
            PlayerService.stop(context)
        }
        timeElapsed.setOnClickListener { toggle() }
        timeTotal.setOnClickListener { toggle() }
        initModeButtons()
        rateProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Maps seek bar steps to playback rate in quarter steps from 0.75: progress 0
                    // gives 0.75, 1 gives 1.0 and 2 gives 1.25; onResume applies the inverse.
                    SettingsManager.getInstance().rate = progress * 0.25f + 0.75f
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
        seekBar = findViewById(R.id.playerSeek) as SeekBar
        // Seek bar units are the service's position units (microseconds), so the duration becomes
        // max directly.
        seekBar.max = PlayerService.duration.toInt()
        seekBar.progress = PlayerService.currentPosition.toInt()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // positions are in microseconds
                    timeElapsed.text = (progress.toLong() / 1_000_000).let { DateUtils.formatElapsedTime(it) }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The seek is sent only on release, so a drag issues one seek, and seeking is
                // cleared afterwards so broadcasts move the thumb again.
                PlayerService.seek(context, seekBar.progress)
                seeking = false
            }

        })
        viewRateOff.setOnClickListener { onRateButtonClick() }
    }

    val audioListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                NOTIFICATION_START -> {
                    // A start or progress broadcast while the panel is hidden brings it up in the
                    // minimized state.
                    if (state == STATE_OFF) {
                        minimize()
                    }
                    trackTitle.text = PlayerService.currentTitle
                }
                NOTIFICATION_PROGRESS -> {
                    if (state == STATE_OFF) {
                        minimize()
                    }
                    if (!seeking) {
                        // Max is refreshed too, since duration changes when a new track starts.
                        seekBar.max = PlayerService.duration.toInt()
                        seekBar.progress = PlayerService.currentPosition.toInt()
                    }
                    trackTitle.text = PlayerService.currentTitle
                    syncTime()
                }
                NOTIFICATION_STOP -> {
                    hide()
                    // STOP and PAUSE return early so that they skip the pause-button update at the
                    // end.
                    return
                }
                NOTIFICATION_PAUSE -> {
                    pauseButton.isChecked = false
                    return
                }
                else -> return
            }
            // Reached only for START and PROGRESS.
            pauseButton.isChecked = true
        }

    }

    private fun calculateDistanceY(event: MotionEvent): Float = Math.abs(event.y - firstY)
    private fun canEnableRateControl(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    /**
     * Translation is measured downward from the laid-out position. Example: with height 800,
     * topBar 120 and no top padding, minimized is 680, so only the top bar stays on screen; off is
     * 800, which pushes the whole panel below itself; maximized leaves a 100 px offset.
     */
    private fun getTranslationForCurrentState() =
            when(state){
                STATE_OFF -> height.toFloat()
                STATE_MAX -> 100.toFloat()
                STATE_MIN -> (height - topBar.height - paddingTop).toFloat()
                else -> 0f
            }

    /**
     * Each mode button shows a fixed toast on long press and returns true to consume it; state
     * changes go through onModeChanged.
     */
    private fun initModeButtons() {
        modeQueue.isCancelable = false
        modeRepeat.isCancelable = false
        modeRepeatOne.isCancelable = false
        modeQueue.setOnChanged { button, value -> onModeChanged(button, value) }
        modeQueue.setOnLongClickListener {
            Toast.makeText(context, "Не повторять", Toast.LENGTH_SHORT).show()
            return@setOnLongClickListener true
        }
        modeRepeat.setOnChanged { button, value -> onModeChanged(button, value) }
        modeRepeat.setOnLongClickListener {
            Toast.makeText(context, "Повторять весь список", Toast.LENGTH_SHORT).show()
            return@setOnLongClickListener true
        }
        modeRepeatOne.setOnChanged { button, value -> onModeChanged(button, value) }
        modeRepeatOne.setOnLongClickListener {
            Toast.makeText(context, "Повторять эту запись", Toast.LENGTH_SHORT).show()
            return@setOnLongClickListener true
        }
    }

    /**
     * Only a button turning on acts: it stores its mode, then syncMode unchecks the other two, so
     * the three behave like radio buttons.
     */
    private fun onModeChanged(button: CheckImageButton, value: Boolean) {
        if(value){
            when(button.id){
                modeQueue.id -> SettingsManager.getInstance().mode = MODE_QUEUE
                modeRepeat.id -> SettingsManager.getInstance().mode = MODE_REPEAT
                modeRepeatOne.id -> SettingsManager.getInstance().mode = MODE_REPEAT_ONE
            }
            syncMode()
        }
    }

    /**
     * Mirrors the stored mode onto the buttons; a mode outside the three constants leaves them
     * unchanged.
     */
    private fun syncMode() {
        when(SettingsManager.getInstance().mode){
            MODE_QUEUE -> {
                modeQueue.isChecked = true
                modeRepeat.isChecked = false
                modeRepeatOne.isChecked = false
            }
            MODE_REPEAT -> {
                modeQueue.isChecked = false
                modeRepeat.isChecked = true
                modeRepeatOne.isChecked = false
            }
            MODE_REPEAT_ONE -> {
                modeQueue.isChecked = false
                modeRepeat.isChecked = false
                modeRepeatOne.isChecked = true
            }
        }
    }

    /**
     * Elapsed time is held while seeking so that it keeps showing the dragged position; the total
     * is always refreshed.
     */
    private fun syncTime() {
        if(!seeking) {
            timeElapsed.text = (PlayerService.currentPosition / 1_000_000).let { DateUtils.formatElapsedTime(it) }
        }
        timeTotal.text = (PlayerService.duration / 1_000_000).let { DateUtils.formatElapsedTime(it) }
    }

    /**
     * hide, maximize and minimize differ only in the state they set; the animation target comes
     * from getTranslationForCurrentState.
     */
    fun hide() {
        state = STATE_OFF
        if(sizeChanged)
            animate().translationY(getTranslationForCurrentState())
    }

    fun maximize() {
        state = STATE_MAX
        if(sizeChanged)
            animate().translationY(getTranslationForCurrentState())
    }

    fun minimize() {
        state = STATE_MIN
        if(sizeChanged)
            animate().translationY(getTranslationForCurrentState())
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The masked action drops the pointer index bits, so multi-touch events still match the
        // plain constants.
        val action = MotionEventCompat.getActionMasked(ev)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                firstY = ev.y
                // A drag that was taken ends without passing its UP through here, so each new
                // gesture starts unclaimed.
                isScrolling = false
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (isScrolling) {
                    return true
                } else {
                    // Example: with a slop of 16 px, a finger that moves 20 px vertically from
                    // firstY claims the gesture; smaller moves stay with the child views.
                    if (calculateDistanceY(ev) > touchSlop) {
                        isScrolling = true
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isScrolling = false
                return false
            }
        }
        // Other actions, and MOVE events still within the slop, are left to the children.
        return false
    }

    /**
     * Must follow a matching onResume; it stops broadcasts from updating a panel that is not
     * shown.
     */
    fun onPause() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(audioListener)
    }

    fun onRateButtonClick() {
        context.startActivity(Intent(context, AppCompatPreferenceActivity::class.java))
    }

    fun onResume() {
        val filter = IntentFilter().apply {
            addAction(NOTIFICATION_START)
            addAction(NOTIFICATION_STOP)
            addAction(NOTIFICATION_PROGRESS)
            addAction(NOTIFICATION_PAUSE)
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(audioListener, filter)
        when {
            // Brings the panel in line with any start or stop that happened while broadcasts were
            // not received.
            state == STATE_OFF && PlayerService.currentState != STATE_STOPPED -> minimize()
            state != STATE_OFF && PlayerService.currentState == STATE_STOPPED -> hide()
        }
        pauseButton.isChecked = PlayerService.currentState == STATE_PLAYING
        syncTime()
        trackTitle.text = PlayerService.currentTitle
        syncMode()
        if (canEnableRateControl()) {
            // The rate slider appears only on API 23 and above and only when the newPlayer
            // preference is on; otherwise a button opens the preference screen, and below API 23
            // both are gone.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("newPlayer", false)) {
                viewRateOn.visibility = View.VISIBLE
                viewRateOff.visibility = View.GONE
                // Inverse of the slider mapping: rate 1.25 gives (1.25 - 0.75) / 0.25 = 2.
                rateProgress.progress = ((SettingsManager.getInstance().rate - 0.75f) / .25f).toInt()
            } else {
                viewRateOn.visibility = View.GONE
                viewRateOff.visibility = View.VISIBLE
            }
        } else {
            viewRateOn.visibility = View.GONE
            viewRateOff.visibility = View.GONE
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Cancels any running animation and jumps to the new resting place, using measured sizes
        // because the top bar's layout size may not be final yet; sizeChanged is set only after
        // that, which allows later state changes to animate.
        sizeChanged = false
        animate().cancel()
        translationY = when(state){
            STATE_OFF -> h.toFloat()
            STATE_MAX -> 100.toFloat()
            STATE_MIN -> (h - topBar.measuredHeight - paddingTop).toFloat()
            else -> 0f
        }
        sizeChanged = true
    }

    /**
     * The gesture detector gets every event first; super handles only what the detector does not
     * consume.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)

    /**
     * The time labels use this to switch between minimized and maximized; it does nothing while
     * the panel is off.
     */
    fun toggle() {
        when{
            state == STATE_MAX -> minimize()
            state == STATE_MIN -> maximize()
        }
    }

}
