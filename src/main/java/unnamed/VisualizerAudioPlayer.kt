/*
 * Plays one audio item from the session's media path through a MediaPlayer and, when RECORD_AUDIO
 * is granted, draws its live waveform in a VisualizerView. loadMedia creates the player and sets
 * its source, then hands view and Visualizer creation to the UI thread; work() polls setupPending
 * until that is done and then calls prepareAsync. onPrepared records the duration and posts the
 * volume, and run starts playback and fades the view in. onVisibilityChanged releases the player
 * and visualizer, clears their fields and hides the view, and the volatile setupPending flag is
 * the one hand-off between the UI thread and the worker.
 */
package unnamed

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import tv.oblalix.OblaLixActivity
import tv.oblalix.player.audio.AudioPlayerDescriptor
import tv.oblalix.player.audio.VisualizerView

class VisualizerAudioPlayer(
        override val session: MediaSource,
        listener: Player.Listener,
        activity: OblaLixActivity,
        region: ScreenRegion,
        index: Int
) : Player(session, listener, activity, region, index),
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    /**
     * Bound to the player's audio session by createVisualizer, and disabled and released in
     * onVisibilityChanged.
     */
    private var visualizer: Visualizer? = null

    private var mediaPlayer: MediaPlayer? = null

    /**
     * work() checks this to decide whether preload() must run before it waits and prepares.
     */
    private var dataSourceSet = false

    // We need to set setupPending to true until visualizer view is created
    @Volatile
    var setupPending = false

    var visualizerView: VisualizerView? = null

    class PlaybackState

    // play the audio and show the waveform
    override fun run() {
        // Each field is read once into a local, so the null checks and the uses below see the same
        // object.
        val mp = mediaPlayer
        val vv = visualizerView
        if (mp == null) {
            throw IllegalMonitorStateException("mediaPlayer must be valid at this point")
        }
        Log.debug(logger, "playing video: %s with %s", session.mediaPath(), mp)
        mp.start()
        // Without RECORD_AUDIO there is no waveform view: the audio plays on its own.
        if (vv == null) {
            return
        }
        // This platform resource gives the animation length in milliseconds, and it is reused for
        // the fade-out in onVisibilityChanged.
        val longAnimTime = activity.resources.getInteger(android.R.integer.config_longAnimTime)
        vv.alpha = 0f
        // With animated transitions, the view also turns in from edge-on (90 degrees) while it
        // fades in.
        if (region.isAnimateTransition()) {
            vv.rotationY = 90f
        }
        vv.visibility = View.VISIBLE
        vv.animate()
                .alpha(1f)
                .rotationY(0f)
                .setDuration(longAnimTime.toLong())
                .setListener(null)
    }

    override fun onAbort() {
        // Only a player that is playing is stopped; a prepared or released one is left as it is.
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.stop()
        }
    }

    override fun execute() = PlaybackState()

    /**
     * The player and visualizer are released on every visibility change, visible or not. The
     * fields are cleared, so onAbort() and work() find no released object.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        val vv = visualizerView
        val mp = mediaPlayer
        val viz = visualizer

        // The player is released first and its field nulled, so onAbort() and work() skip it
        // afterwards.
        if (mp != null) {
            mp.release()
            mediaPlayer = null
            if (viz != null) {
                viz.setEnabled(false)
                viz.release()
                visualizer = null
            }
        }

        if (vv != null) {
            val longAnimTime = activity.resources.getInteger(android.R.integer.config_longAnimTime)
            // When visible is true, the view fades out and HideOnEndListener sets it to GONE at
            // the end; when visible is false, it is hidden at once without animation.
            if (visible) {
                vv.animate()
                        .alpha(0f)
                        .setDuration(longAnimTime.toLong())
                        .setListener(HideOnEndListener(vv))
            } else {
                vv.visibility = View.GONE
            }
        }
    }

    /**
     * Hides the view only once the fade-out animation has finished.
     */
    class HideOnEndListener(private val view: VisualizerView) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
        }
    }

    override fun loadMedia() {
        dataSourceSet = true
        val mp = MediaPlayer()
        mp.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
        mp.setOnPreparedListener(this)
        mp.setOnCompletionListener(this)
        mp.setOnErrorListener(this)
        // Stored first, so that a source that fails is released with the player.
        mediaPlayer = mp
        mp.setDataSource(session.mediaPath())
        // Raised only once the source is set: a failing source leaves work() nothing to wait for.
        setupPending = true
        // Without the permission, the flag is cleared straight away so work() does not wait for a
        // view that will never be made.
        if (PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO, activity)) {
            // the visualizer view is created on the UI thread; work() waits for it
            activity.runOnUiThread { attachVisualizerView(this@VisualizerAudioPlayer) }
        } else {
            setupPending = false
        }
    }

    /**
     * The finally block clears setupPending on success and failure alike, so the wait loop in
     * work() always ends once this has run.
     */
    private fun attachVisualizerView(audioPlayer: VisualizerAudioPlayer) {
        try {
            val vg = audioPlayer.region.view as ViewGroup
            val vvId = audioPlayer.region.nextAudioViewId()
            // A view that already has this id in the region is reused; only when none exists is a
            // new one created and added.
            audioPlayer.visualizerView = vg.findViewById<View>(vvId) as VisualizerView?

            if (audioPlayer.visualizerView == null) {
                audioPlayer.visualizerView = audioPlayer.createVisualizerView(vvId)
                vg.addView(audioPlayer.visualizerView)
            }
            audioPlayer.createVisualizer()
            val viz = audioPlayer.visualizer
            viz?.setEnabled(true)
        } catch (e: Throwable) {
            Log.error(logger, "Error pre-loading audio", e)
            audioPlayer.fail(e)
        } finally {
            audioPlayer.setupPending = false
        }
    }

    override fun work() {
        if (!dataSourceSet) {
            preload()
        }

        // wait for visualizer to be created if necessary
        while (setupPending) {
            Thread.sleep(100)
        }

        // prepareAsync returns at once, and the outcome arrives later through onPrepared or
        // onError.
        if (mediaPlayer != null) {
            mediaPlayer!!.prepareAsync()
        }
    }

    fun createVisualizerView(index: Int): VisualizerView {
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val vv = VisualizerView(activity)
        vv.id = index
        vv.layoutParams = layoutParams
        vv.setBackgroundColor(0xFF)
        // The view starts hidden, and run() makes it visible with a fade.
        vv.visibility = View.GONE
        return vv
    }

    fun createVisualizer() {
        val mp = mediaPlayer
        val vv = visualizerView
        if (mp == null) {
            throw IllegalStateException("mediaPlayer must be valid at this point")
        }
        if (vv == null) {
            throw IllegalMonitorStateException("mVisualizerView must be valid at this point")
        }
        // with MediaPlayer.getAudioSessionId()
        val viz = Visualizer(mp.audioSessionId)
        // The range holds the minimum and maximum capture sizes, and index 1 selects the largest.
        val samplingRange = Visualizer.getCaptureSizeRange()
        viz.setCaptureSize(samplingRange[1])

        // Only waveform capture is turned on, not FFT, and it runs at half the maximum capture
        // rate.
        viz.setDataCaptureListener(
                WaveformCaptureListener(vv), Visualizer.getMaxCaptureRate() / 2, true, false)
        visualizer = viz
    }

    override fun onCompletion(mp: MediaPlayer) {
        Log.debug(logger, "onCompletion: %s, %s %d/%d",
                session.mediaPath(), mp,
                mp.currentPosition,
                mp.duration)
        notifyCompletion()
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        val msg = "error: " + session.mediaPath() +
                " what: " + AppEnvironment.describeMediaInfo(what) +
                " extra: " + AppEnvironment.describeMediaError(extra)
        Log.warn(logger, "AudioPlayer.onError() - this: %s, mediaPlayer: %s, message: %s",
                this, mp, msg)
        try {
            fail(Exception(msg))
        } catch (e: Exception) {
            Log.error(logger, "VideoPlayer.onError()", e)
        }

        return true
    }

    override fun onPrepared(mp: MediaPlayer) {
        Log.debug(logger, "Prepared: %s, duration: %d", session.mediaPath(), mp.duration)
        media.updateDuration(mp.duration)
        notifyPrepared()

        // The volume is set on the UI thread and only when the media settings do not fix it.
        if (!media.settings().isVolumeFixed) {
            activity.postSafely {
                applyVolume(mp, this)
            }
        }
    }

    private fun applyVolume(player: MediaPlayer, audioPlayer: VisualizerAudioPlayer) {
        // The volume changes only if the player is already playing when the posted task runs;
        // otherwise nothing is set.
        if (player.isPlaying) {
            // The descriptor's volume is applied equally to the left and right channels.
            player.setVolume(
                    (audioPlayer.session.descriptor as AudioPlayerDescriptor).volume.toFloat(),
                    (audioPlayer.session.descriptor as AudioPlayerDescriptor).volume.toFloat())
        }
    }

    class WaveformCaptureListener(private val visualizerView: VisualizerView) : Visualizer.OnDataCaptureListener {
        /**
         * Each waveform capture is passed as raw bytes to the view to redraw.
         */
        override fun onWaveFormDataCapture(visualizer: Visualizer, bytes: ByteArray, samplingRate: Int) {
            visualizerView.updateWaveform(bytes)
        }

        override fun onFftDataCapture(visualizer: Visualizer, bytes: ByteArray, samplingRate: Int) {}
    }

}
