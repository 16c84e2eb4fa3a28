/*
 * Plays one YouTube video inside a screen region as a Player. work() posts showPlayerView to the
 * UI thread, which takes the region's view, attaches playerListener and fades the view in. The
 * listener's onReady stores the player, sets the volume, cues the video by the ID parsed from the
 * descriptor URL and arms a 10-second duration check. onVideoDuration merges the player and media
 * durations into durationMs and calls notifyPrepared, after which run() starts playback. The
 * near-end check in onCurrentSecond and the ENDED state report completion, and onVisibilityChanged
 * releases the view.
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import java.util.regex.Pattern
import kotlin.math.min
import tv.oblalix.OblaLixActivity
import tv.oblalix.player.youtube.YouTubePlayerDescriptor
import unnamed.Log.debug
import unnamed.Log.error
import unnamed.Log.info

class YouTubeTask(
        session: YouTubePlayerRegion,
        listener: Player.Listener,
        activity: OblaLixActivity,
        region: ScreenRegion,
        index: Int
) : Player(session, listener, activity, region, index) {

    // Match YouTube URLs in different formats (short URLs, regular watch URLs, embed URLs, shorts URLs)
    private val youtubeUrlPattern = "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:shorts\\/)|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})"

    /**
     * Set only in onReady; run() requires it to be non-null, so playback cannot start before the
     * player has reported ready.
     */
    private var player: YouTubePlayer? = null
    private var playerView: YouTubePlayerView? = null
    /**
     * Reset to false in run() and set to true when the duration check stops playback.
     */
    private var forcedStop: Boolean = false
    /**
     * Set by onVideoDuration whatever value arrives; while it is false, enforceDurationTimeout may
     * fail the task.
     */
    private var durationReceived = false
    /**
     * Target playback length in milliseconds, chosen in onVideoDuration; it is 0 until then and is
     * what the duration getter returns.
     */
    private var durationMs: Long = 0
    /**
     * Wall-clock time of the latest PLAYING state; it stays 0 until the first one.
     */
    private var startTimeMs: Long = 0
    /**
     * Kept in a field so that onReady posts this one Runnable instance.
     */
    private val stopRunnable = Runnable { this.enforceDurationTimeout() }
    /**
     * Slack in milliseconds, used both as the early-completion window in onCurrentSecond and as
     * the padding added to a media duration.
     */
    private val endToleranceMs = 1000L


    private val playerListener = object : AbstractYouTubePlayerListener() {
        override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
            // Before any PLAYING state startTimeMs is 0, so this difference is the whole epoch
            // time and the min below falls back to the reported position.
            val playbackDiff = System.currentTimeMillis() - startTimeMs
            // Uses the smaller of the reported position and the wall-clock time since PLAYING.
            // With durationMs 31000, second 30.0 and playbackDiff 30400, the min is 30000, and
            // 31000 - 30000 = 1000 triggers the pause and completion.
            if (durationMs - min((second * 1000).toLong(), playbackDiff) <= endToleranceMs) {
                debug(
                    logger,
                    "YouTube video about to end: %s (%s) -> %s",
                    second * 1000, playbackDiff, durationMs
                )
                youTubePlayer.pause()
                notifyCompletion()
            }
        }

        override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
            when(state) {
                PlayerConstants.PlayerState.BUFFERING -> {
                    debug(logger, "YouTube video buffering: %s", player)
                }

                PlayerConstants.PlayerState.PLAYING -> {
                    debug(logger, "YouTube video playing: %s", player)
                    // Reference for when the video starts playing
                    startTimeMs = System.currentTimeMillis()
                }

                PlayerConstants.PlayerState.ENDED -> {
                    debug(logger, "YouTube video ended: %s", player)
                    // Reports completion through the same call as the near-end check in
                    // onCurrentSecond.
                    notifyCompletion()
                }

                PlayerConstants.PlayerState.PAUSED -> {
                    debug(logger, "YouTube video paused: %s", player)
                }

                PlayerConstants.PlayerState.VIDEO_CUED -> {
                    debug(logger, "YouTube video cued: %s", player)
                }

                PlayerConstants.PlayerState.UNSTARTED -> {
                    debug(logger, "YouTube video unstarted: %s", player)
                }

                PlayerConstants.PlayerState.UNKNOWN -> {
                    debug(logger, "YouTube video unknown state: %s", player)
                }
            }
        }

        override fun onReady(youTubePlayer: YouTubePlayer) {
            super.onReady(youTubePlayer)
            try {
                player = youTubePlayer
                val terminal = activity.terminal
                // A terminal that disallows sound gets volume 0; otherwise the volume is 100.
                if (!terminal.isSoundAllowed) {
                    youTubePlayer.setVolume(0)
                } else {
                    youTubePlayer.setVolume(100)
                }

                // Throws when the URL yields no ID; the catch below turns that into fail.
                val videoId = videoId!!
                // cueVideo loads the video at 0 seconds without starting it, so playback waits for
                // run().
                youTubePlayer.cueVideo(videoId, 0f)
                // Fail the playback if no duration arrives in time
                activity.postDelayedSafely(stopRunnable, 10000)
            } catch (e: Exception) {
                // A failure here, including a missing ID, fails the task before the duration check
                // is armed.
                fail(e)
            }
        }

        override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
            error(logger, "YouTube video error: %s -> %s", youTubePlayer, error)
            fail(Exception(error.toString()))
        }

        override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
            debug(
                logger, "YouTube video ID: %s - %s",
                videoId, youTubePlayer
            )
        }

        override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
            debug(
                logger, "YouTube video duration: %s -> %s",
                duration,
                youTubePlayer
            )
            // Set before any branch, so even a duration of 0 counts as received and keeps the
            // timeout from failing the task.
            durationReceived = true
            // Media 60000 with player 45 s gives 45000. Media 30000 with player 45 s gives 31000,
            // so the one-second end check fires at 30000. Nonzero media with player 0 gives the
            // media duration, 30000 giving 31000 too.
            if (media.duration != 0L && duration != 0f) {
                if (media.duration > (duration * 1000)) {
                    info(
                        logger,
                        "Media duration (%s) is too long. Using player duration: %s",
                        media.duration,
                        duration * 1000
                    )
                    // toLong drops the fraction, so a player duration of 45.5678 s gives 45567.
                    durationMs = (duration * 1000).toLong()
                } else {
                    info(
                        logger, "Using media duration: %s",
                        media.duration
                    )
                    durationMs = media.duration + endToleranceMs
                    info(
                        logger,
                        "Limiting playback time. Player duration: %s, Media duration: %s",
                        duration, media.duration
                    )
                }
            } else if (media.duration == 0L) {
                info(
                    logger, "No media duration. Using player duration: %s", duration
                )
                // If both durations are 0, durationMs stays 0 here.
                durationMs = (duration * 1000).toLong()
            } else {
                durationMs = media.duration + endToleranceMs
            }
            // Called only after durationMs is assigned, so the duration getter already returns the
            // chosen value.
            notifyPrepared()
        }
    }

    override fun onTimeout() {
        debug(logger, "YouTube video timed out: %s", player)
        super.onTimeout()
    }

    override fun run() {
        debug(
            logger, "playing YouTube video: %s with %s",
            (session.descriptor as YouTubePlayerDescriptor).url,
            player
        )
        forcedStop = false
        // Throws IllegalStateException if run() comes before onReady has stored a player.
        check(player != null) { "player must be valid at this point" }
        player!!.play()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        debug(
            logger, "Trying do release player: %s",
            player
        )

        // Local copy so that the nullable var field can be smart-cast.
        val playerView = playerView
        if (playerView != null) {
            // The listener is detached and the view released in both the visible and the hidden
            // case.
            playerView.removeYouTubePlayerListener(playerListener)
            playerView.release()
            // When visible, alpha fades to 0 over the platform's long animation time and
            // HideOnEndListener removes the view at the end; when hidden, the view is removed at
            // once.
            if (visible) {
                // Fade out animation
                val animationDuration = activity.resources.getInteger(android.R.integer.config_longAnimTime)
                playerView.animate()
                        .alpha(0f)
                        .setDuration(animationDuration.toLong())
                        .setListener(HideOnEndListener(playerView))
            } else {
                playerView.visibility = View.GONE
                val parent = playerView.parent as ViewGroup
                parent.removeView(playerView)
            }
        }
    }

    override fun execute(): Any? {
        return null
    }

    /**
     * Recomputed on every read from the descriptor URL; null when the URL is null, blank or has no
     * match.
     */
    val videoId: String?
        get() = extractVideoId((session.descriptor as YouTubePlayerDescriptor).url)

    fun extractVideoId(url: String?): String? {
        if (url == null) {
            return null
        }

        // Strips every character up to and including the space, control characters among them; the
        // trimmed copy serves only the emptiness check.
        val trimmedUrl = url.trim { it <= ' ' }
        if (trimmedUrl.isEmpty()) {
            return null
        }

        val pattern = Pattern.compile(youtubeUrlPattern, Pattern.CASE_INSENSITIVE)
        // Matches the untrimmed url; find() searches anywhere in the string, so surrounding
        // whitespace does not block a match.
        val matcher = pattern.matcher(url)

        // A youtu.be path followed by abcDEF_1234 gives group 1 abcDEF_1234, exactly 11 characters
        // drawn from letters, digits, underscore and hyphen.
        return if (matcher.find()) {
            matcher.group(1) // Extract the video ID from the capturing group
        } else {
            null // URL doesn't match YouTube pattern or doesn't contain a valid video ID
        }
    }

    override val duration: Long
        get() = durationMs

    override fun work() {
        // View changes must run on the UI thread, so the view setup is posted there.
        activity.runOnUiThread { this.showPlayerView() }
    }

    private fun enforceDurationTimeout() {
        // Fails only when neither the player nor the media supplied a duration; a nonzero media
        // duration lets playback go on.
        if (!durationReceived && media.duration == 0L) {
            debug(logger, "forcing YouTube playback stop because no duration was received. Player: %s", player)
            forcedStop = true
            // The player is null if onReady never ran, and then no pause is attempted.
            player?.pause()
            fail(IllegalStateException("No duration found"))
        }
    }

    private fun showPlayerView() {
        try {
            playerView = region.getOrCreateYouTubeView()

            // The same listener instance is removed again in onVisibilityChanged.
            playerView!!.addYouTubePlayerListener(playerListener)

            // Set alpha to 0 for animation
            playerView!!.alpha = 0f

            // When transitions are animated, the view also turns from 90 degrees on the Y axis to
            // 0 during the fade-in.
            if (region.isAnimateTransition()) {
                // Start with rotation in Y axis
                playerView!!.rotationY = 90f
            }

            // Make the view visible
            playerView!!.setBackgroundColor(Color.WHITE)
            playerView!!.visibility = View.VISIBLE

            // Fade in animation
            val animationDuration = activity.resources.getInteger(android.R.integer.config_longAnimTime)
            playerView!!.animate()
                    .alpha(1f)
                    .rotationY(0f)
                    .setDuration(animationDuration.toLong())
                    .setListener(null)

        } catch (e: Exception) {
            // Any failure during view setup fails the task.
            fail(e)
        }
    }
}
