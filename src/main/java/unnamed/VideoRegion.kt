/*
 * Plays one video inside a screen region with an ExoPlayer that renders into a TextureView added
 * to the region's layout. loadMedia reads the media URL and two tracking strings from the session
 * payload, then builds the player on the UI thread. work waits for loading to finish and, on the
 * UI thread, sets the media item, adds the view and a spinner, arms a buffering timeout and calls
 * prepare. The player listener handles READY by choosing a play duration, muting if needed and
 * calling notifyPrepared, and handles ENDED by calling notifyCompletion. run starts playback, and
 * onVisibilityChanged removes the view and releases the player.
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
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import kotlin.math.max
import kotlin.math.min
import tv.oblalix.OblaLixActivity
import tv.oblalix.redeSmiles.R

/**
 * The region also listens to its own TextureView, so surface creation and destruction come back
 * here to attach or detach the player's output.
 */
class VideoRegion(override val session: EdnPlayer, listener: unnamed.Player.Listener, activity: OblaLixActivity, region: ScreenRegion, index: Int) : unnamed.Player(
    session,
    listener,
    activity,
    region,
    index
), TextureView.SurfaceTextureListener {


    class SavedState

    /**
     * Set from the payload's "mediaUrl" by readMediaInfo; loadAndPrepare throws while it is null.
     */
    var mediaUrl: String? = null
    var videoView: TextureView? = null
    var progressBar: ProgressBar? = null
    /**
     * Built on the UI thread by prepareMediaPlayer and released and nulled in onVisibilityChanged;
     * several methods throw IllegalStateException when it is null.
     */
    var mediaPlayer: Player? = null
    /**
     * Wraps the TextureView's SurfaceTexture and is kept so onSurfaceTextureDestroyed can release
     * it.
     */
    private var surface: Surface? = null
    var durationMs: Long = 0
    /**
     * Added to a payload duration, while run schedules forceStop at durationMs minus this value,
     * which is exactly the payload duration, so the reported duration is one second longer than
     * the forced stop.
     */
    val durationPadding =  1000L

    /**
     * True only when onMediaPrepared picks the payload duration; run then schedules a forced stop
     * instead of relying on STATE_ENDED alone.
     */
    var useMediaDuration: Boolean = false

    override fun onAbort() {
        mediaPlayer?.let { mp ->
            if(mp.isPlaying) mp.stop()
        }
    }

    private var impressionUrl: String? = null
    private var errorUrl: String? = null
    /**
     * Set by loadMedia so work skips preload once media info has been read.
     */
    private var dataReady = false
    /**
     * Cleared by the loading thread and polled by work, so the flag is volatile to make the
     * cleared value visible to the polling loop.
     */
    @Volatile
    private var loading = false
    /**
     * Set only after notifyPrepared returns; read by the buffering timeout and used to ignore
     * repeated READY states.
     */
    private var prepared = false


    override fun execute() = SavedState()

    override fun getDescription() = impressionUrl
    override fun getName() = errorUrl
    override val duration: Long
        get() = durationMs

    /**
     * runOnUiThread runs prepareMediaPlayer at once on the UI thread and otherwise only queues it,
     * so loading can be cleared before the player exists.
     */
    override fun loadMedia(): Unit {
        loading = true
        try {
            dataReady = true
            readMediaInfo()

            activity.runOnUiThread {
                prepareMediaPlayer()
            }
        } finally {
            // Cleared even if readMediaInfo throws, for example JSONException from getString, so
            // work's wait loop ends; the exception still reaches the caller.
            loading = false
        }
    }

    @Suppress("DEPRECATION")
    private fun prepareMediaPlayer() {

        try {
            mediaPlayer = createMediaPlayer()
        } catch (e: Exception) {
            // Builder failures go to fail instead of escaping the UI-thread task.
            fail(e)
        }
    }

    override fun work(): Unit {

        if(!dataReady) preload()
        // Blocks the calling thread in 100 ms steps until loadMedia's finally block clears the
        // flag.
        while(loading) Thread.sleep(100)
        // Queued behind any prepareMediaPlayer task that loadMedia posted, so the player exists by
        // the time loadAndPrepare runs.
        activity.runOnUiThread { runPrepare() }

    }

    private fun runPrepare() {

        try {
            loadAndPrepare()
        } catch (e: Exception) {
            Log.error(logger, "doPrepare()", e)
            fail(e)
        }
    }

    private fun loadAndPrepare(): Unit {
        // prepareMediaPlayer must be called BEFORE loadAndPrepareMP
        Log.trace(logger, "loadAndPrepareMP(): Loading media and preparing mediaPlayer")
        val mp: Player = mediaPlayer ?: throw IllegalStateException("mediaPlayer must be valid at this point")
        val mediaPath = mediaUrl ?: throw IllegalStateException("currentMediaPath must be valid at this point")
        val mediaItem = MediaItem.fromUri(mediaPath)
        mp.setMediaItem(mediaItem)

        // The view is added before prepare so the surface callback can attach output while the
        // player buffers.
        showVideo()

        // The timeout is the payload duration capped at 60 s, or 60 s when that duration is 0:
        // 30000 gives 30000 and 90000 gives 60000.
        activity.postDelayedSafely(
            { onBufferingTimeout() },
            if(media.duration != 0L) min(60000L, media.duration) else 60000L
        )
        // prepare returns at once; readiness arrives later as STATE_READY in PlayerListener.
        mp.prepare()
    }

    private fun onBufferingTimeout() {
        if(!prepared) fail(Error("Buffering Timeout"))
    }

    private fun onMediaPrepared(player: Player) {
        try {
            Log.trace(logger, "ExoPlayer.onPrepared(): %s - %s, duration: %d", player, mediaUrl, player.duration)
            // STATE_READY can come again after rebuffering, so this guard limits the duration
            // choice and notifyPrepared to the first time.
            if(prepared) return  // nothing to do here
            // ExoPlayer reports an unknown duration as a negative constant, hence the checks for
            // values above zero.
            val playerDuration = player.duration

            // If both durations are known, the shorter wins: payload 30000 against player 28000
            // gives 28000, and payload 20000 against player 28000 gives 21000 with a forced stop,
            // as do equal values. Only one known uses that one, and neither gives 15000.
            when {
                media.duration != 0L && playerDuration > 0 ->
                    if(media.duration > playerDuration) {
                        Log.info(logger,
                            "ExoPlayer: Media duration (%s) is too long. Using player duration: %s",
                            media.duration,
                            playerDuration
                        )
                        durationMs = playerDuration
                    } else {
                        useMediaDuration = true
                        Log.info(logger,
                            "ExoPlayer: Using media duration: %s",
                            media.duration
                        )
                        durationMs = media.duration + durationPadding
                    }
                playerDuration > 0L ->  {
                    Log.info(logger,
                        "ExoPlayer: No Media duration. Using player duration: %s",
                        playerDuration
                    )
                    durationMs = playerDuration
                }
                media.duration != 0L -> {
                    useMediaDuration = true
                    Log.info(logger,
                        "ExoPlayer: No player duration. Using media duration: %s",
                        media.duration
                    )
                    durationMs = media.duration + durationPadding
                }
                else -> {
                    durationMs = 15000L
                }
            }


            val terminal = activity.terminal
            // A volume error is only logged, so muting trouble does not keep the region from
            // reporting prepared.
            try {
                // turn on/off audio
                if (!terminal.isSoundAllowed) {
                    player.volume = 0f
                }
            } catch (t: Throwable) {
                Log.error(logger, "Error setting media player volume")
            }

            // If notifyPrepared throws, prepared stays false and the outer catch calls fail.
            notifyPrepared()

            prepared = true

        } catch(e: Throwable) {
            fail(e)
        }
    }

    override fun run(): Unit {
        val mp = mediaPlayer ?: throw IllegalStateException("mediaPlayer must be valid at this point")
        Log.info(logger, "playing video: %s with %s. using hardware acceleration: %s", mediaUrl, videoView, videoView?.isHardwareAccelerated)
        mp.play()
        // Puts the video above the spinner in the region layout.
        videoView?.bringToFront()

        // Playback is cut at the payload duration: 21000 minus 1000 fires forceStop 20000 ms after
        // play.
        if(useMediaDuration) {
            activity.postDelayedSafely(
                { forceStop() },
                durationMs - durationPadding
            )
        }

    }
    // FORCE STOP

    private fun forceStop() {
        val mp = mediaPlayer
        // Stop errors are only logged, and notifyCompletion follows whether or not the player was
        // still playing.
        if (null != mp && mp.isPlaying) {
            try {
                mp.stop()
            } catch (e: Exception) {
                Log.error(logger, "forceStop(): Error stopping media Player", e)
            }
        }
        Log.info(logger, "forceStop(): Ready to go (%s)", mediaUrl)
        notifyCompletion()
    }

    override fun onVisibilityChanged(visible: Boolean): Unit {
        val tv = videoView
        val mPlayer: Player = mediaPlayer ?: throw IllegalStateException("mediaPlayer must be valid at this point")

        if (null != tv) {
            // Fades out over config_longAnimTime and removes the view when the fade ends; the
            // other branch removes it in a posted task without a fade.
            if (visible) {

                val duration = activity.resources.getInteger(android.R.integer.config_longAnimTime)
                tv.animate().alpha(0f).setDuration(duration.toLong()).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        removeVideoView(tv)
                    }
                })
            } else {
                Log.warn(logger, "Releasing TextureView without success: %s", this)
                activity.postSafely { removeVideoView(tv) }
            }
        }

        // Released at once in both branches and nulled, so a second call throws.
        Log.trace(logger, "Releasing MediaPlayer: %s", mPlayer)
        mPlayer.release()

        mediaPlayer = null
    }

    /**
     * Hides and removes the view and spinner, then detaches the listener so no more surface
     * callbacks reach this region. The cast throws if the region view is not a ViewGroup.
     */
    private fun removeVideoView(videoView: TextureView) {
        videoView.visibility = View.GONE
        val regionLayout = region.view as ViewGroup
        Log.debug(logger, "Removing TextureView: %s", videoView)
        regionLayout.removeView(videoView)
        progressBar?.let { regionLayout.removeView(it) }
        videoView.surfaceTextureListener = null
    }

    /**
     * A missing payload or "data" object leaves all three fields null; optString does not throw on
     * absent keys, while getString throws JSONException.
     */
    private fun readMediaInfo() {
        val data = session.payload?.optJSONObject("data")
        impressionUrl = data?.optString("impressionUrl")
        errorUrl = data?.optString("errorUrl")
        mediaUrl = data?.getString("mediaUrl")
        Log.trace(logger, "Setting new Video Path: %s; MediaPlayer: %s;  Player: %s", mediaUrl, mediaPlayer, this)
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        Log.trace(logger, "TextureView.onSurfaceTextureAvailable(): texture: %s, w: %s, h: %s", surfaceTexture, width, height)
        try {
            setSurface(surfaceTexture)
        } catch (e: Throwable) {
            fail(e)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Log.trace(logger, "TextureView.onSurfaceTextureSizeChanged(): texture: %s, w: %s, h: %s", surface, width, height)
        // ignore
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Log.trace(logger, "TextureView.onSurfaceTextureDestroyed(): %s", surface)
        // Detaches the player before the Surface wrapper is released, so it stops rendering into
        // that surface.
        mediaPlayer?.let {
            it.setVideoSurface(null)
        }
        this.surface?.release()
        this.surface = null

        // Returning true lets TextureView release the SurfaceTexture itself.
        return true   // release surface
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    private fun setSurface(surfaceTexture: SurfaceTexture): Unit {

        Log.trace(logger, "setSurface(): Setting surfaceTexture: %s", surfaceTexture)
        val mp = mediaPlayer ?: throw IllegalStateException("mediaPlayer must be valid at this point")

        surface = Surface(surfaceTexture)
        mp.setVideoSurface(surface)

    }

    /**
     * Letterboxes the video at its aspect ratio. View 1920x1080 with video 640x480 gives ratio
     * 0.75, and 1080 is not greater than 1920 x 0.75 = 1440, so the height limits: 1440x1080, xoff
     * 240, scale 0.75 by 1.
     */
    fun fitVideoToSize(videoWidth: Int, videoHeight: Int) {

        videoView?.apply {
            val viewWidth =  width
            val viewHeight = height

            val ratioHeightToWidth = videoHeight.toDouble() / videoWidth.toDouble()

            var newViewWidth: Int
            var newViewHeight: Int

            // Compares the view height with the height the video would need at full view width.
            if(viewHeight > (viewWidth * ratioHeightToWidth).toInt()) {
                // limited by narrow width; restrict view height
                newViewWidth = viewWidth
                newViewHeight = (viewWidth * ratioHeightToWidth).toInt()
            } else {
                // limited by short height; restrict view width
                newViewWidth = (viewHeight / ratioHeightToWidth).toInt()
                newViewHeight = viewHeight
            }

            val xoff = (viewWidth - newViewWidth) / 2
            val yoff = (viewHeight - newViewHeight) / 2
            Log.trace(
                logger, "video=" + videoWidth + "x" + videoHeight +
                        " view=" + viewWidth + "x" + viewHeight +
                        " newView=" + newViewWidth + "x" + newViewHeight +
                        " off=" + xoff + "," + yoff
            )

            val txform = Matrix()
            getTransform(txform)
            // setScale replaces the matrix from getTransform and scales about the origin, so
            // postTranslate centres the scaled content.
            txform.setScale(newViewWidth.toFloat() / viewWidth, newViewHeight.toFloat() / viewHeight)
            txform.postTranslate(xoff.toFloat(), yoff.toFloat())
            setTransform(txform)
        }

    }

    private fun showVideo(): Unit {
        Log.trace(logger, "display(): creating TextureView")

        val regionLayout = region.view as ViewGroup
        val progressCircle = ProgressBar(activity)
        progressCircle.progressDrawable =
            ContextCompat.getDrawable(activity, R.drawable.circular_progress_bar)

        val shortSide = min(regionLayout.width, regionLayout.height)
        // A third of the shorter side, clamped to 50..100 px: 1080 gives 100, and 120 gives 50.
        val pbSize = max(min(shortSide / 3, 100), 50)

        val paramsCircle = RelativeLayout.LayoutParams(pbSize, pbSize)
        paramsCircle.addRule(RelativeLayout.CENTER_IN_PARENT)
        progressCircle.layoutParams = paramsCircle

        progressBar = progressCircle

        val videoView = createVideoView(0)
        regionLayout.addView(videoView)
        // Added after the video view so the spinner draws on top until READY.
        regionLayout.addView(progressCircle)

        // Set in the same UI-thread task that adds the view, before it is drawn and gets a
        // SurfaceTexture, so onSurfaceTextureAvailable reaches this region.
        videoView.surfaceTextureListener = this
        this.videoView = videoView


        val duration = activity.resources.getInteger(android.R.integer.config_longAnimTime)
        // Fades in from transparent; setListener(null) clears a listener left on the view's
        // animator.
        videoView.alpha = 0f
        videoView.visibility = View.VISIBLE
        videoView.animate().alpha(1f).rotationY(0.0f).setDuration(duration.toLong()).setListener(null)

    }

    private fun createVideoView(index: Int): TextureView {
        Log.info(logger, "Creating Region View: TextureView #%d", index)
        val tv = TextureView(activity)

        tv.visibility = View.GONE
        val vl = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        vl.addRule(RelativeLayout.CENTER_IN_PARENT)
        tv.layoutParams = vl
        Log.info(logger, "Texture View created: TextureView %s", tv)
        return tv
    }

    @Suppress("DEPRECATION")
    private fun createMediaPlayer(): Player {
        // The listener is attached at build time, so every state change, including READY after
        // prepare, reaches PlayerListener.
        val player = ExoPlayer.Builder(activity).build()

        Log.trace(logger, "New ExoPlayer created: %s", player)

        player.addListener(PlayerListener())
        return player
    }


    /**
     * Internal ExoPlayer Listener implementation
     *
     * See [Player.Listener]
     */
    inner class PlayerListener: Player.Listener {

        override fun onPlaybackStateChanged(playbackState: Int) {
            Log.trace(logger, "ExoPlayer.onPlaybackStateChanged(): %s", playbackState)

            when(playbackState) {

                Player.STATE_IDLE -> {
                        // STATE_IDLE means the player is stopped
                    Log.trace(logger, "ExoPlayer.onPlaybackStateChanged(): STATE_IDLE")
                }
                Player.STATE_BUFFERING -> {
                    Log.trace(logger, "ExoPlayer.onPlaybackStateChanged(): STATE_BUFFERING")
                        // The alpha is reset because an earlier READY fade leaves the spinner at
                        // 0.
                        progressBar?.visibility = View.VISIBLE
                        progressBar?.alpha = 1f
                        progressBar?.bringToFront()
                    }
                Player.STATE_READY -> {
                    Log.trace(logger, "ExoPlayer.onPlaybackStateChanged(): STATE_READY")
                    mediaPlayer?.let {

                        val animDuration = activity.resources.getInteger(android.R.integer.config_shortAnimTime)
                        // The spinner fades out. When it ends, HideProgressListener hides it.
                        progressBar?.animate()?.alpha(0f)?.rotationY(0.0f)?.setDuration(animDuration.toLong())?.setListener(
                            HideProgressListener(this@VideoRegion)
                        )

                        // Called on every READY but does its work only once.
                        onMediaPrepared(it)

                        // Repeated on later READY states to keep the video above the spinner.
                        if (prepared) videoView?.bringToFront()

                    } ?: run {
                        throw IllegalStateException("mediaPlayer should be valid at this point")
                    }
                }
                Player.STATE_ENDED ->  {
                    Log.trace(logger, "ExoPlayer.onPlaybackStateChanged(): STATE_ENDED")
                    Log.debug(logger, "ExoPlayer.onCompletion(): %s, %s %d/%d", mediaPlayer, mediaUrl, mediaPlayer?.currentPosition, mediaPlayer?.duration)
                    notifyCompletion()
                }
            }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            val width = videoSize.width
            val height = videoSize.height
            Log.trace(logger, "ExoPlayer.onVideoSizeChanged(): w: %s, h: %s", width, height)
            try {
                // Resizes only when the TextureView exists; resize errors go to fail.
                videoView?.let { fitVideoToSize(width, height)}
            } catch (e: Throwable) {
                fail(e)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            try {
                Log.error(logger, "ExoPlayer.onPlayerError():", error)
                fail(error)
            } catch (e: Throwable) {
                // If fail itself throws, it is called once more with that exception.
                fail(e)
            }
        }
    }

    /**
     * A nested class that holds the region explicitly and sets the spinner GONE when its fade
     * ends, so it no longer sits in the layout as a transparent view.
     */
    class HideProgressListener(private val videoRegion: VideoRegion) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            videoRegion.progressBar?.visibility = View.GONE
        }
    }
}
