/*
 * Plays one video stream URL in a screen region with ExoPlayer, drawing frames onto a TextureView
 * and reporting progress through the Player base class. loadMedia stores the URL and posts
 * ExoPlayer creation to the UI thread. work waits in a sleep loop until starting clears, then
 * posts loadAndPrepare, which sets the media item, builds the views, arms a buffering timeout and
 * prepares. The surface callback attaches the texture to the player, PlayerListener turns the
 * first STATE_READY into notifyPrepared, run starts playback, and onVisibilityChanged removes the
 * views and releases the player.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import kotlin.math.max
import kotlin.math.min
import tv.oblalix.OblaLixActivity
import tv.oblalix.player.videostream.VideoStreamPlayerDescriptor
import tv.oblalix.redeSmiles.R
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import unnamed.Log.debug
import unnamed.Log.error
import unnamed.Log.info
import unnamed.Log.trace
import unnamed.Log.warn

class VideoPlayerView(
    override val session: VideoStreamPlayer,
    listener: Player.Listener,
    activity: OblaLixActivity,
    region: ScreenRegion,
    index: Int
) : Player(session, listener, activity, region, index), TextureView.SurfaceTextureListener {

    /**
     * Built by createDisplayViews with this object as its surface listener, and null before that.
     */
    private var textureView: TextureView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Set on the UI thread by initMediaPlayer and nulled after release in onVisibilityChanged;
     * methods that need it throw IllegalStateException outside that window.
     */
    private var mediaPlayer: ExoPlayer? = null
    /**
     * Wraps the TextureView's SurfaceTexture; kept so onSurfaceTextureDestroyed can release it.
     */
    private var surface: Surface? = null

    /**
     * Playback length in milliseconds, chosen once by onPrepared and 0 until then.
     */
    override var duration: Long = 0
    /**
     * Grace added to a media-supplied duration; run subtracts it again, so the forced stop still
     * lands on the media duration itself.
     */
    private val extraDurationMs = 1000L
    /**
     * True when duration came from the media, which makes run schedule forceStop.
     */
    private var usingMediaDuration = false
    /**
     * Guards onPrepared against repeat STATE_READY events, such as after rebuffering, and lets
     * onBufferingTimeout tell whether preparation finished in time.
     */
    private var prepared = false
    /**
     * Set by loadMedia; work calls preload only while this is still false.
     */
    private var preparing = false
    /**
     * work spins on this flag, and loadMedia clears it once it has posted player creation.
     */
    private var starting = false
    private var mediaPath: String? = null

    /**
     * Scales and centres the texture so the video keeps its aspect ratio inside the view. Example:
     * view 1920x1080, video 640x480 gives ratio 0.75, and the width-fitted height 1440 exceeds
     * 1080. It therefore fits to height with newWidth 1440 and newHeight 1080, giving offsets
     * 240,0 and scale 0.75,1.
     */
    private fun applyAspectRatio(videoWidth: Int, videoHeight: Int) {
        textureView?.also {view ->
            val width = view.width
            val height = view.height

            // keep video aspect ratio
            val ratio = videoHeight.toDouble() / videoWidth
            // Height the video would need if stretched to the full view width.
            var newHeight = (width * ratio).toInt()
            val newWidth: Int
            if (height > newHeight) {
                // fit to the view width
                newWidth = width
            } else {
                // fit to the view height
                newWidth = (height / ratio).toInt()
                newHeight = height
            }
            // Set matrix
            val offsetX = (width - newWidth) / 2
            val offsetY = (height - newHeight) / 2
            info(logger, "video=" + videoWidth + "x" + videoHeight + " view=" + width + "x" + height + " newView=" + newWidth + "x" + newHeight + " off=" + offsetX + "," + offsetY)
            val matrix = Matrix()
            view.getTransform(matrix)
            // setScale replaces the transform just read. The factors are relative to the view size
            // because a TextureView fills the whole view by default.
            matrix.setScale(newWidth.toFloat() / width, newHeight.toFloat() / height)
            // Translation is applied after scaling, so the offsets are plain view pixels.
            matrix.postTranslate(offsetX.toFloat(), offsetY.toFloat())
            view.setTransform(matrix)
        }
    }

    /**
     * The attached PlayerListener drives buffering, readiness, completion and errors for this
     * player.
     */
    private fun createMediaPlayer(): ExoPlayer {
        // Create new media player
        val player = ExoPlayer.Builder(activity).build()
        info(logger, "New ExoPlayer created: %s", player)
        // Register listeners
        player.addListener(PlayerListener())

        return player
    }

    /**
     * The index is used only in the log line. The view starts GONE, and createDisplayViews later
     * fades it in.
     */
    private fun createTextureView(index: Int): TextureView {
        debug(logger, "Creating Region View: TextureView #%d", index)
        // Create TextureView to play video
        val ret = TextureView(activity)
        ret.visibility = View.GONE

        // Create layout params
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)

        // Set layout params
        ret.layoutParams = params

        debug(logger, "Texture View created: TextureView %s", ret)

        return ret
    }

    /**
     * Runs on the UI thread from loadAndPrepare. The progress bar is added after the texture view,
     * so it is drawn above it.
     */
    private fun createDisplayViews() {

        info(logger, "display(): creating TextureView")
        val regionView = region.view as ViewGroup

        // Add a progress bar
        val pb = ProgressBar(activity)
        pb.progressDrawable = ContextCompat.getDrawable(activity, R.drawable.circular_progress_bar)

        // Spinner side is a third of the region's shorter side, clamped to 50..100. Example:
        // 1920x1080 gives 360, clamped to 100, while 120x90 gives 30, raised to 50.
        val pbSize = max(min(min(regionView.width, regionView.height) / 3, 100), 50)
        // Create layout params
        val pbParams = RelativeLayout.LayoutParams(pbSize, pbSize)
        pbParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        // Set layout params
        pb.layoutParams = pbParams

        // Keep reference
        progressBar = pb

        val tv = createTextureView(0)

        // Add views to region
        regionView.addView(tv)
        regionView.addView(pb)

        // Add Listener
        tv.surfaceTextureListener = this

        // Keep references
        textureView = tv

        // Handle some animation
        val longAnimTime = activity.resources.getInteger(android.R.integer.config_longAnimTime)
        // Starts fully transparent and fades in over the platform's long animation time.
        tv.alpha = 0.0f
        tv.visibility = View.VISIBLE
        tv.animate().alpha(1.0f).rotationY(0f).setDuration(longAnimTime.toLong()).setListener(null)
    }

    /**
     * A creation failure goes to fail instead of escaping into the UI thread.
     */
    private fun initMediaPlayer() {
        try {
            mediaPlayer = createMediaPlayer()
        } catch (e: Exception) {
            fail(e)
        }
    }

    /**
     * Covers the IllegalStateException thrown by loadAndPrepare when loadMedia or initMediaPlayer
     * has not run.
     */
    private fun prepareMediaPlayer() {
        try {
            loadAndPrepare()
        } catch (e: Exception) {
            error(logger, "doPrepare()", e)
            fail(e)
        }
    }

    /**
     * Posted by run when the media duration is enforced, so completion is reported even if the
     * stream plays on.
     */
    private fun forceStop() {
        mediaPlayer?.also {
            // Stop is attempted only while it plays. A failed stop is logged, and completion is
            // still notified.
            if (it.isPlaying) {
                try {
                    it.stop()
                } catch (e: Exception) {
                    error(logger, "forceStop(): Error stopping media Player", e)
                }
            }
        }
        debug(logger, "forceStop(): Ready to go (%s)", mediaPath)
        notifyCompletion()
    }

    /**
     * Order matters: the item is set first, then the views are created so the surface callback can
     * attach. The timeout is armed before prepare, so a stalled prepare still ends in fail.
     */
    private fun loadAndPrepare() {
        info(logger, "loadAndPrepareMP(): Loading media and preparing mediaPlayer")
        val mp = mediaPlayer ?: throw IllegalStateException("mediaPlayer must be valid at this point")
        val path = mediaPath ?: throw IllegalStateException("currentMediaPath must be valid at this point")

        val mediaItem = MediaItem.fromUri(path)
        mp.setMediaItem(mediaItem)

        // Create display views
        createDisplayViews()

        // Force Buffering Timeout
        val timeout = if (media.duration == 0L) (60 * 1000).toLong() else min((60 * 1000).toLong(), media.duration)

        // The timeout only fails the player if it has not been prepared by then.
        activity.postDelayedSafely(Runnable { onBufferingTimeout() }, timeout)

        mp.prepare()
    }

    /**
     * Called on every STATE_READY; only the first call does any work.
     */
    private fun onPrepared(mp: ExoPlayer) {
        try {
            info(logger, "ExoPlayer.onPrepared(): %s - %s, duration: %d", mp, mediaPath, mp.duration)

            if (prepared) {
                return
            }

            // ExoPlayer reports a negative constant while the duration is unknown, so only
            // positive values count.
            val playerDuration = mp.duration
            // Examples: media 30000 with player 25000 gives 25000 and no forced stop. Media 20000
            // with player 60000 gives 21000 and a stop at 20000. Media 0 with player 40000 gives
            // 40000, and media 10000 with unknown player gives 11000.
            if (media.duration != 0L && playerDuration > 0L) {
                if (media.duration > playerDuration) {
                    debug(logger, "ExoPlayer: Media duration (%s) is too long. Using player duration: %s", media.duration, playerDuration)
                    duration = playerDuration
                } else {
                    usingMediaDuration = true
                    debug(logger, "ExoPlayer: Using media duration: %s", media.duration)
                    duration = media.duration + extraDurationMs
                }
            } else if (playerDuration > 0) {
                debug(logger, "ExoPlayer: No Media duration. Using player duration: %s", playerDuration)
                duration = playerDuration
            } else if (media.duration != 0L) {
                usingMediaDuration = true
                debug(logger, "ExoPlayer: No player duration. Using media duration: %s", media.duration)
                duration = media.duration + extraDurationMs
            } else {
                // Neither source gives a length, so 15 seconds is used.
                duration = DEFAULT_DURATION
            }

            // The terminal instance
            val terminal = activity.terminal
            // A failure to mute is only logged and does not block preparation.
            try {
                if (!terminal.isSoundAllowed) {
                    // Mute volume
                    mp.volume = 0f
                }
            } catch (e: Throwable) {
                warn(logger, "Error setting media player volume")
            }

            // We're prepared...
            notifyPrepared()
            prepared = true
        } catch (e: Throwable) {
            fail(e)
        }
    }

    /**
     * Also removes the progress bar and detaches the surface listener from the view.
     */
    private fun removeTextureViewNow(tv: TextureView) {
        tv.visibility = View.GONE
        val regionView = region.view as ViewGroup
        trace(logger, "Removing TextureView: %s", tv)
        regionView.removeView(tv)
        progressBar?.let { regionView.removeView(it) }
        tv.surfaceTextureListener = null
    }

    /**
     * Performs the same immediate removal; the deferral comes from the caller posting it.
     */
    private fun removeTextureViewDeferred(tv: TextureView) {
        removeTextureViewNow(tv)
    }

    private fun updateMediaPath() {
        // The cast throws ClassCastException if the descriptor is another type.
        mediaPath = (session.descriptor as VideoStreamPlayerDescriptor).url
        info(logger, "Setting new Video Path: %s; MediaPlayer: %s;  Player: %s", mediaPath, mediaPlayer, this)
    }

    private fun setSurface(texture: SurfaceTexture) {
        info(logger, "setSurface(): Setting surfaceTexture: %s", texture)

        val mp = mediaPlayer ?: throw IllegalStateException("mediaPlayer must be valid at this point")
        surface = Surface(texture)
        mp.setVideoSurface(surface)
    }

    /**
     * Needs a prepared player. The forced stop fires duration - extraDurationMs after play; for
     * example, media 20000 gives a stop at 20000 ms.
     */
    override fun run() {
        val mp = mediaPlayer ?: throw IllegalStateException("mediaPlayer must be valid at this point")

        val tv = textureView
        debug(
            logger,
            "playing video: %s with %s. using hardware acceleration: %s",
            mediaPath,
            tv,
            tv?.isHardwareAccelerated
        )
        mp.play()

        // Brings the video above the progress bar.
        textureView?.bringToFront()

        // Enforce playback duration when using the Media duration
        if (usingMediaDuration) {
            activity.postDelayedSafely(Runnable {
                forceStop()
            }, duration - extraDurationMs)
        }
    }


    /**
     * Maps ExoPlayer states onto the view: buffering shows the spinner, ready hides it and runs
     * onPrepared, and ended reports completion.
     */
    @Suppress("unused")
    inner class PlayerListener : androidx.media3.common.Player.Listener {

        override fun onPlaybackStateChanged(playbackState: Int) {
            info(logger, "ExoPlayer.onPlaybackStateChanged(): %s", playbackState)

            when (playbackState) {
                androidx.media3.common.Player.STATE_IDLE -> info(logger, "ExoPlayer.onPlaybackStateChanged(): STATE_IDLE")
                androidx.media3.common.Player.STATE_BUFFERING -> {
                    info(logger, "ExoPlayer.onPlaybackStateChanged(): STATE_BUFFERING")

                    progressBar?.also {
                        // An earlier READY may have left the spinner GONE at alpha 0, so both are
                        // reset.
                        it.visibility = View.VISIBLE
                        it.alpha = 1f
                        it.bringToFront()
                    }
                }
                androidx.media3.common.Player.STATE_READY -> {
                    info(logger, "ExoPlayer.onPlaybackStateChanged(): STATE_READY")

                    // Get the player
                    val mp = mediaPlayer ?: throw IllegalStateException("mediaPlayer should be valid at this point")

                    // Handle some animation
                    val shortAnimTime = activity.resources.getInteger(android.R.integer.config_shortAnimTime)
                    // Hide the progressBar
                    progressBar?.also {
                        it.animate().alpha(0f).rotationY(0f).setDuration(shortAnimTime.toLong()).setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                // Reads the field when the fade ends, so it hides whichever bar is
                                // current at that time.
                                progressBar?.visibility = View.GONE
                            }
                        })
                    }

                    // Handle onPrepared
                    onPrepared(mp)
                    // The video is raised only after a successful preparation, so a failed one
                    // leaves it unraised.
                    if (prepared) {
                        textureView?.bringToFront()
                    }
                }
                androidx.media3.common.Player.STATE_ENDED -> {
                    info(logger, "ExoPlayer.onPlaybackStateChanged(): STATE_ENDED")

                    trace(logger, "ExoPlayer.onCompletion(): %s, %s %d/%d", mediaPlayer, mediaPath, mediaPlayer?.currentPosition, mediaPlayer?.duration)
                    // Natural end of the stream reports completion directly.
                    notifyCompletion()
                }
            }
        }

        /**
         * A muted descriptor resets the texture to identity scale, stretching the video over the
         * view; otherwise applyAspectRatio letterboxes it.
         */
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            val videoWidth = videoSize.width
            val videoHeight = videoSize.height
            info(logger, "ExoPlayer.onVideoSizeChanged(): w: %s, h: %s", videoWidth, videoHeight)
            try {
                textureView?.also {view ->
                    if ((session.descriptor as VideoStreamPlayerDescriptor).isMuted) {
                        val matrix = Matrix()
                        view.getTransform(matrix)
                        matrix.setScale(1.0f, 1.0f)
                        matrix.postTranslate(0f, 0f)
                        view.setTransform(matrix)
                    } else {
                        applyAspectRatio(videoWidth, videoHeight)
                    }
                }
            } catch (e: Throwable) {
                fail(e)
            }
        }

        /**
         * The outer catch also covers exceptions thrown by the logging or by the first fail call.
         */
        override fun onPlayerError(error: PlaybackException) {
            try {
                error(logger, "ExoPlayer.onPlayerError():", error)
                fail(error)
            } catch (e: Throwable) {
                fail(e)
            }
        }
    }

    /**
     * Posted by loadAndPrepare when the timeout expires.
     */
    private fun onBufferingTimeout() {
        if (!prepared) {
            fail(java.lang.Error("Buffering Timeout"))
        }
    }

    /**
     * Returns a new result with no data copied from playback.
     */
    override fun execute(): VideoStreamResult {
        return VideoStreamResult()
    }

    /**
     * Stops only a playing player; release happens in onVisibilityChanged.
     */
    override fun onAbort() {
        mediaPlayer?.also {mp ->
            if (mp.isPlaying) {
                mp.stop()
            }
        }
    }

    /**
     * Both flags are raised before creation is posted to the UI thread.
     */
    override fun loadMedia() {
        starting = true
        preparing = true

        updateMediaPath()

        activity.runOnUiThread { initMediaPlayer() }

        starting = false
    }

    /**
     * Calls preload unless loadMedia has already run. It then polls every 100 ms until starting
     * clears and posts preparation to the UI thread.
     */
    override fun work() {
        if (!preparing) {
            preload()
        }

        while (starting) {
            Thread.sleep(100)
        }

        activity.runOnUiThread { prepareMediaPlayer() }
    }

    /**
     * Failures attaching the surface go to fail.
     */
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, w: Int, h: Int) {
        info(logger, "TextureView.onSurfaceTextureAvailable(): texture: %s, w: %s, h: %s", surfaceTexture, w, h)
        try {
            setSurface(surfaceTexture)
        } catch (e: Throwable) {
            fail(e)
        }

    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, w: Int, h: Int) {
        info(logger, "TextureView.onSurfaceTextureSizeChanged(): texture: %s, w: %s, h: %s", surfaceTexture, w, h)

    }

    /**
     * The player is detached before the Surface is released. Returning true lets the TextureView
     * release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        info(logger, "TextureView.onSurfaceTextureDestroyed(): %s", surfaceTexture)
        mediaPlayer?.also{
            it.setVideoSurface(null)
        }
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }

    /**
     * Removes the view either after a fade-out (visible true) or through a posted removal. It then
     * always releases the player and nulls it, so a second call throws at the null check.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        val view = textureView

        val mp = mediaPlayer ?: throw IllegalStateException("mediaPlayer must be valid at this point")
        // Stop and release
        if (view != null) {
            if (visible) {
                val longAnimTime = activity.resources.getInteger(android.R.integer.config_longAnimTime)
                view.animate().alpha(0.0f).setDuration(longAnimTime.toLong()).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        removeTextureViewNow(view)
                    }
                })
            } else {
                warn(logger, "Releasing TextureView without success: %s", this)
                activity.postSafely(Runnable {
                    // Just remove the view
                    removeTextureViewDeferred(view)
                })
            }
        }

        trace(logger, "Releasing MediaPlayer: %s", mp)
        mp.release()
        mediaPlayer = null
    }

    companion object {
        // @formatter:off
        private const val DEFAULT_DURATION = (15 * 1000).toLong()

        // @formatter:on
    }
}
