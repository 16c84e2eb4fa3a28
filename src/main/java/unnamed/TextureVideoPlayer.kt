package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import java.io.IOException
import tv.oblalix.OblaLixActivity
import tv.oblalix.player.video.VideoPlayerDescriptor

class TextureVideoPlayer(
    override val session: VideoPlayer,
    listener: Player.Listener,
    activity: OblaLixActivity,
    region: ScreenRegion,
    index: Int
) : Player(session, listener, activity, region, index), MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {
    /*
     * Holds the display view
     */
    var textureView: TextureView? = null

    /*
     * Holds the MediaPlayer
     */
    var mediaPlayer: MediaPlayer? = null
    private var surface: Surface? = null

    /*
     * Indicates if loading of the media was already requested
     */
    var startRequested: Boolean = false

    /**
     * Indicates if the mediaPlayer is preparing for the video to be played
     */
    @Volatile
    var preparing: Boolean = false

    /**
     * Path to current media file
     */
    var mediaPath: String? = null

    /**
     * Creates the [MediaPlayer] to play the video
     */
    fun createMediaPlayer(): MediaPlayer {
        val mp = MediaPlayer()

        Log.trace(logger, "New MediaPlayer created: %s", mp)

        mp.setOnBufferingUpdateListener(this)
        mp.setOnCompletionListener(this)
        mp.setOnPreparedListener(this)
        mp.setOnVideoSizeChangedListener(this)
        mp.setOnErrorListener(this)
        mp.setOnInfoListener(this)

        return mp
    }

    override fun execute(): VideoResult {
        return VideoResult()
    }

    override fun onAbort() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer!!.isPlaying) {
                // stop() is called only while the player is playing. A player that is still
                // preparing is not stopped here.
                this.mediaPlayer!!.stop()
            }
        }
    }

    override fun loadMedia() {
        // Marks the media as requested and being prepared
        preparing = true
        // Both flags are set before the UI thread is posted. This lets work() start waiting at
        // once instead of seeing preparing as false and going on too early.
        startRequested = true

        // Select the path to a video. If isAutoPlay one is randomly chosen, else it iterates over the play list
        this.selectVideoPath()

        // Creates the MediaPlayer and loads the video on the UI thread
        this.activity.runOnUiThread {
            try {
                // Creates a new player and stores its reference
                mediaPlayer = this@TextureVideoPlayer.createMediaPlayer()

                // Video will be loaded
                loadAndPrepare()
            } catch (ex: Exception) {
                fail(ex)
            }
        }
    }

    @Throws(InterruptedException::class)
    override fun work() {
        // preload presumably ends in loadMedia, which sets startRequested. Without that, preparing
        // would stay false and the display would be shown before any media was loaded.
        if (!startRequested) {
            this.preload()
        }

        // Now waits till "preparing"
        // Ready when onPrepared() sets preparing = false
        while (this.preparing) {
            // This blocks the worker thread and is released when onPrepared or onError clears the
            // flag.
            Thread.sleep(100L)
        }

        // Creates the display on the UI thread
        this.activity.runOnUiThread {
            try {
                this@TextureVideoPlayer.showTextureView()
            } catch (ex: Exception) {
                Log.exception(this.logger, "doPrepare()", ex)

                this.fail(ex)
            }
        }
    }

    override fun run() {
        val player = this.mediaPlayer

        if (player == null) {
            throw IllegalStateException("mediaPlayer must be valid at this point")
        }

        val view = this.textureView

        Log.info(
            logger,
            "playing video: %s with %s. using hardware acceleration: %s",
            this.mediaPath,
            view,
            view?.isHardwareAccelerated
        )

        player.start()

        // The view is brought to the front after start(), so the video is drawn above the other
        // children of the region.
        this.textureView?.bringToFront()
    }

    /**
     * Creates the TextureView and shows it with a fade-in animation
     */
    private fun showTextureView() {

        Log.trace(logger, "display(): creating TextureView")

        // Creates a new view
        val textureView = this.createTextureView(0)

        // Region container
        val regionView = region.view as ViewGroup

        regionView.addView(textureView)

        textureView.setSurfaceTextureListener(this)

        this.textureView = textureView

        val resources = this.activity.resources
        val animTime = resources.getInteger(android.R.integer.config_longAnimTime)

        // New appear animation!
        textureView.alpha = 0f
        // The view was created GONE with an alpha of 0, so it fades in from invisible instead of
        // flashing. Passing a null listener clears any listener left on the view's animator from
        // earlier.
        textureView.visibility = View.VISIBLE
        textureView.animate().alpha(1f).rotationY(0f).setDuration(animTime.toLong()).setListener(null)
    }

    /**
     * Creates the [TextureView] to play the video
     */
    private fun createTextureView(index: Int): TextureView {

        Log.info(logger, "Creating Region View: TextureView #%d", index)

        val textureView = TextureView(this.activity)

        // The view stays hidden until showTextureView runs its fade-in.
        textureView.visibility = View.GONE
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        textureView.layoutParams = layoutParams

        Log.info(this.logger, "Texture View created: TextureView %s", textureView)

        return textureView
    }


    @Throws(IOException::class)
    private fun loadAndPrepare() {

        Log.trace(logger, "loadAndPrepareMP(): Loading media and preparing mediaPlayer")

        val mp = mediaPlayer

        if (mp == null) {
            throw IllegalStateException("mediaPlayer must be valid at this point")
        }

        val mpath = mediaPath

        if (mpath == null) {
            throw IllegalStateException("currentMediaPath must be valid at this point")
        }

        // Loads Video
        mp.setDataSource(mpath)
        // Preparation is asynchronous, and onPrepared is called on the thread that created the
        // player, which here is the UI thread.
        mp.prepareAsync()
    }

    /**
     * Hides the TextureView, removes it from the region and unregisters the listener
     */
    private fun removeTextureView(view: TextureView) {
        view.visibility = View.GONE

        val regionView = region.view as ViewGroup

        Log.debug(logger, "Removing TextureView: %s", view)

        regionView.removeView(view)
        // The listener is cleared after removal, so later texture callbacks from this view do not
        // reach the player.
        view.setSurfaceTextureListener(null)
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        Log.trace(logger, "MediaPlayer.onBufferingUpdate(): %s - %s%%", mp, percent)
    }

    override fun onCompletion(mediaPlayer: MediaPlayer) {
        Log.debug(logger, "MediaPlayer.onCompletion(): %s, %s", mediaPlayer, this.mediaPath)
        // Notifies media completion (Parent's Listener)
        notifyCompletion()
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        try {
            val result = getResult() as VideoResult?
            val playerNumber = result?.number
            val path = this.mediaPath

            val whatDescription = AppEnvironment.describeMediaInfo(what)
            val extraDescription = AppEnvironment.describeMediaError(extra)

            val message = "MediaPlayer.onError(): [" + playerNumber + "] " + path + " what: " +
                whatDescription + " extra: " +
                extraDescription

            Log.error(logger, "MediaPlayer.onError() - mediaPlayer: %s, player: %s, message: %s", mp, this, message)

            // Only these two error codes stop and reset the player. For other codes the player is
            // left in its error state, and release() happens later in onVisibilityChanged.
            if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                // reset the player
                mp.stop()
                mp.reset()
            }

            this.fail(Exception(message))
        } catch (th: Throwable) {
            this.fail(th)
        }
        // Releases work(), which waits for the preparation to end.
        preparing = false

        // True if the method handled the error, false if it didn't.
        // If false, or if the method is not called, it calls onCompletion()
        return true
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        val whatDescription = AppEnvironment.describeMediaInfo(what)
        val extraDescription = AppEnvironment.describeMediaError(extra)

        Log.debug(logger, "MediaPlayer.onInfo(): %s (%s, %s)", mp, whatDescription, extraDescription)

        return true
    }

    override fun onPrepared(mp: MediaPlayer) {

        try {
            Log.trace(logger, "MediaPlayer.onPrepared(): %s - %s, duration: %d", mp, this.mediaPath, mp.duration)

            media.updateDuration(mp.duration)

            val config = this.activity.terminal

            // The flag is cleared before the volume step, so a failure when muting does not leave
            // work() waiting forever.
            preparing = false

            // Mutes the player if the terminal doesn't allow sound
            try {
                if (!config.isSoundAllowed) {
                    mp.setVolume(0f, 0f)
                }
            } catch (th: Throwable) {
                Log.error(logger, "Error setting media player volume")
            }
        } catch (th: Throwable) {
            this.fail(th)
        }
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        Log.trace(logger, "TextureView.onSurfaceTextureAvailable(): texture: %s, w: %s, h: %s", surfaceTexture, width, height)

        try {
            // Once the surfaceTexture is ready, sets the Surface and notifies that the player is prepared
            setSurface(surfaceTexture)
            notifyPrepared()
        } catch (ex: Throwable) {
            this.fail(ex)
        }
    }

    /**
     * Sets the surface (TextureView is ready)
     */
    private fun setSurface(surfaceTexture: SurfaceTexture) {
        Log.trace(logger, "setSurface(): Setting surfaceTexture: %s", surfaceTexture)

        if (this.mediaPlayer == null) {
            throw IllegalStateException("mediaPlayer must be valid at this point")
        }

        surface = Surface(surfaceTexture)
        mediaPlayer?.setSurface(surface)
    }

    /**
     * Releases the TextureView and the MediaPlayer.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        val view = this.textureView
        val player = this.mediaPlayer

        // This throws if called twice, because mediaPlayer is set to null at the end.
        if (player == null) {
            throw IllegalStateException("mediaPlayer must be valid at this point")
        }

        if (view != null) {

            // When hidden, the view is removed right away without a fade. When visible, it fades
            // out first and is removed when the animation ends.
            if (!visible) {
                Log.warn(this.logger, "Releasing TextureView without success: %s", this)

                // Removes the TextureView on the main thread
                this.activity.postSafely(Runnable { removeTextureView(view) })
            } else {
                val resources = this.activity.resources
                val animTime = resources.getInteger(android.R.integer.config_longAnimTime)

                view.animate().alpha(0f).setDuration(animTime.toLong()).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Removes the TextureView after the fade-out has completed
                        removeTextureView(view)
                    }
                })
            }
        }

        Log.trace(this.logger, "Releasing MediaPlayer: %s", player)

        // The player is released straight away while the view may still be fading. The view no
        // longer receives frames, so the fade shows the last frame only.
        player.release()
        this.mediaPlayer = null
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Log.trace(logger, "TextureView.onSurfaceTextureDestroyed(): %s", surface)

        if (this.mediaPlayer != null) {
            // Detaches the surface from the mediaPlayer
            this.mediaPlayer?.setSurface(null)
        }
        this.surface?.release()
        this.surface = null

        // Returning true lets the TextureView release the SurfaceTexture itself. The player is
        // detached first so it does not keep drawing to a texture that has been freed.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Log.trace(logger, "TextureView.onSurfaceTextureSizeChanged(): texture: %s, w: %s, h: %s", surface, width, height)
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

    /*
     * Adjusts the TextureView transform to the new video size
     */
    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        Log.trace(logger, "MediaPlayer.onVideoSizeChanged(): %s w: %s, h: %s", mp, width, height)

        try {
            val textureView = this.textureView

            if (textureView != null) {
                if ((this.session.descriptor as VideoPlayerDescriptor).isLooping) {
                    // Resets Matrix and reverts position
                    val transform = Matrix()

                    // setScale resets the matrix, and a translate of 0,0 changes nothing, so this
                    // becomes the identity transform. A looping video is therefore stretched to
                    // fill the view without keeping its aspect ratio.
                    textureView.getTransform(transform)
                    transform.setScale(1f, 1f)
                    transform.postTranslate(0f, 0f)
                    textureView.setTransform(transform)
                } else {
                    // Scale to fit
                    this.scaleToAspect(width, height)
                }
            }
        } catch (th: Throwable) {
            this.fail(th)
        }
    }

    /**
     * Scale video to fit area, keeping its aspect ratio
     */
    private fun scaleToAspect(videoWidth: Int, videoHeight: Int) {
        val textureView = this.textureView

        if (textureView != null) {
            val widthView = textureView.width
            val heightView = textureView.height

            // Height-to-width ratio of the video. Example: 1920x1080 gives 0.5625; a zero
            // videoWidth yields Infinity or NaN, so the sizes computed from it are not meaningful.
            val videoProportion: Double = videoHeight.toDouble() / videoWidth

            var heightNew: Int = (widthView * videoProportion).toInt()
            val widthNew: Int

            // If the full view width fits, the video spans the width with bands above and below.
            // Example: a 1000x1000 view and a 1920x1080 video give heightNew 562, so the size is
            // 1000x562.
            val canScale = heightView > heightNew

            if (canScale) {
                widthNew = widthView
            } else {
                // Otherwise the video is limited by the view height. Example: an 800x400 view and
                // a 1280x1024 video give a proportion of 0.8 and a height of 640, which is more
                // than 400, so the width becomes 400 / 0.8 = 500 and the size is 500x400.
                widthNew = (heightView / videoProportion).toInt()
                heightNew = heightView
            }

            // Centralize
            val xOffset = (widthView - widthNew) / 2
            // Halving the leftover space centers the picture. The 1000x562 example gets offsets
            // 0,219, and the 500x400 example gets offsets 150,0.
            val yOffset = (heightView - heightNew) / 2

            val message = "video=" + videoWidth + "x" + videoHeight +
                " view=" + widthView + "x" + heightView +
                " newView=" + widthNew + "x" + heightNew +
                " off=" + xOffset + "," + yOffset

            Log.trace(logger, message)

            val transform = Matrix()
            textureView.getTransform(transform)

            // The TextureView already stretches the video over the whole view, so the transform is
            // a ratio of view sizes, not of video sizes. setScale replaces whatever getTransform
            // returned, so scaling does not build up over repeated size changes.
            val scaleX = widthNew.toFloat() / widthView
            val scaleY = heightNew.toFloat() / heightView

            transform.setScale(scaleX, scaleY)
            transform.postTranslate(xOffset.toFloat(), yOffset.toFloat())

            textureView.setTransform(transform)
        }
    }

    /**
     * Selects a media from the playlist. If isAutoPlay is configured it does a random selection
     */
    private fun selectVideoPath() {
        // retryCount wraps around the playlist, so each retry moves to the next item. An empty
        // mediaList makes this throw ArithmeticException (division by zero).
        val index = getRetryCount() % this.session.mediaList.size

        val playlistMediaItem = if ((this.session.descriptor as VideoPlayerDescriptor).isAutoPlay) {
            // Does a random selection
            val randomIndex = (Math.random() * this.session.mediaList.size).toInt()

            this.session.mediaList.get(randomIndex)
        } else {
            this.session.mediaList.get(index)
        }

        // Plain string concatenation, so the directory has to end with a separator.
        this.mediaPath = this.media.path + playlistMediaItem

        Log.trace(this.logger, "Setting new Video Path: %s; MediaPlayer: %s;  Player: %s", this.mediaPath, this.mediaPlayer, this)
    }

}
