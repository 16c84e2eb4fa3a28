/*
 * Runs one rectangular area of a channel screen: it mounts a RelativeLayout whose size and
 * position are scaled from channel coordinates to the device screen, then plays media from a
 * playlist one after another. start loads the playlist, playNext picks the next execution (taken
 * from a preload buffer of up to two, or created directly) and postPlay prepares it on the UI
 * thread. Each execution's PlaybackListener then feeds completion, error, abort and a watchdog
 * timeout back into playNext. Every execution is stamped with a rising play count, and
 * currentPlayCount marks the one being shown, so callbacks from older executions only reset state.
 * Per-media results are kept so a later play of the same media can resume from them.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.RelativeLayout
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import tv.oblalix.OblaLixActivity
import tv.oblalix.redeSmiles.R

class ScreenRegion(
  val context: Context,
  val descriptor: RegionDescriptor,
  var exhibitionsLogger: Logger,
  val activity: OblaLixActivity,
  val keepAspect: Boolean
) {
  /**
   * Diagnostic logger; exhibition lines go to exhibitionsLogger instead.
   */
  private val logger = LoggerFactory.getLogger(ScreenRegion::class.java)
  /**
   * Execution that playSafely starts and stop or replaceMedia abort; set by playNext and
   * replaceMedia.
   */
  private var currentExecution: Player? = null
  private var currentLabel: String? = null
  /**
   * Monotonic stamp handed to each new PlaybackListener by newExecution, so a higher value always
   * means a newer execution.
   */
  var playCounter: Int = 0
  var playlist: BackgroundPlaylist? = null

  var playStartTime: Long = 0
  /**
   * Set when player.start succeeds; onPlaybackFinished subtracts it from the current time only to
   * log how long the media ran.
   */
  private var playbackStartTime: Long = 0
  var idle: Boolean = true

  var regionWidth: Int = descriptor.w
  var regionHeight: Int = descriptor.h
  /**
   * Counts consecutive prepares that reported a zero or negative timeout; reset on a normal finish
   * or after the region gives up and advances.
   */
  private var zeroDurationCount: Int = 0
  var running = false
  var view: View? = null

  /**
   * Play count of the execution now on screen, copied from its listener in startPlayback; -1 means
   * none is current, and every finish, error or failed start sets it back to -1.
   */
  private var currentPlayCount: Int = -1

  /**
   * Buffer de execuções pré-carregadas
   */
  private val bufferQueue = ConcurrentLinkedQueue<Player>()

  /**
   * Last result of each media, keyed by media id, saved on completion, error or failed start and
   * handed back to the next execution of that media in startPlayback.
   */
  private val resumeStates = mutableMapOf<Int, Any?>()
  /**
   * Highest retry count given so far to each media id; newExecution reads and advances it.
   */
  private val playCounts = mutableMapOf<Int, Int>()

  /**
   * Each type of view has two ids, and the next...ViewId methods swap between them.
   */
  var htmlViewId = R.id.view_html_based_1
  var externalViewId = R.id.view_external_website_1
  var videoViewId = R.id.view_video_1
  var audioViewId = R.id.view_audio_1
  var youtubeViewId = R.id.view_youtube_1

  fun playlistId(): Int? {
    return descriptor.playlistId
  }

  fun isAnimateTransition(): Boolean {
    return descriptor.animateTransition
  }

  fun getResumeState(mediaId: Int): Any? {
    return resumeStates[mediaId]
  }

  val posX: Int
    get() = descriptor.x

  val posY: Int
    get() = descriptor.y

  val zOrder: Int
    get() = descriptor.z

  val regionId: Int
    get() = descriptor.id

  fun layoutOn(
    channel: Channel, posX: Int, posY: Int, zOrder: Int,
    width: Int, height: Int
  ) {
    layoutAnimated(channel, posX, posY, zOrder, width, height, false)

  }

  /**
   * Converts channel coordinates to screen pixels by dividing by channel size over screen size,
   * with width and height swapped when the parent is rotated 90 or 270 degrees. Example: a
   * 1920-wide channel on a 960-pixel screen gives ratio 2, so a region 800 wide at x 100 becomes
   * 400 pixels wide at x 50. Throws if the region was never mounted.
   */
  fun layoutAnimated(channel: Channel, posX: Int, posY: Int, zOrder: Int,
                     width: Int,
                     height: Int,
                     animate: Boolean) {
    var changed = false
    val viewGroup = view as RelativeLayout?

    if (viewGroup != null) {
      if (posX != this.posX) {
        setPosX(posX)
        changed = true
      }

      if (posY != this.posY) {
        setPosY(posY)
        changed = true
      }

      // A zOrder change only updates the descriptor and does not count as a change, so on its own
      // it starts no animation.
      if (zOrder != this.zOrder) {
        setZOrder(zOrder)
      }

      // regionWidth and regionHeight are kept apart from the descriptor, so only these fields
      // carry the new size.
      if (width != this.regionWidth || height != this.regionHeight) {
        this.regionWidth = width
        this.regionHeight = height
        changed = true
      }

      var rotation = 0f

      if (view?.parent != null) {
        rotation = (view?.parent as RelativeLayout).rotation
      }

      val landscapeMode = rotation == 90f || rotation == 270f

      val metrics = ScreenMetrics.forActivity(activity, animate)
      val channelRatioX = channel.width.toFloat() / (if (landscapeMode) metrics.height else metrics.width)
      val channelRatioY = channel.height.toFloat() / (if (landscapeMode) metrics.width else metrics.height)
      val wProp = (this.regionWidth / channelRatioX).roundToInt()
      val hProp = (this.regionHeight / channelRatioY).roundToInt()
      val xProp = (this.posX / channelRatioX).roundToInt()
      val yProp = (this.posY / channelRatioY).roundToInt()

      // Without a change the view is left alone unless animate is requested; size and position
      // then animate together over 1000 ms, which replaces ResizeAnimation's default 300.
      if (changed || animate) {
        val a = ResizeAnimation(viewGroup, viewGroup.width.toFloat(), viewGroup.height.toFloat(),
            wProp.toFloat(), hProp.toFloat())
        a.duration = 1000
        viewGroup.startAnimation(a)
        viewGroup.animate().x(xProp.toFloat()).y(yProp.toFloat()).setDuration(1000).setListener(null)
      }
    }
    else {
      throw IllegalStateException("region not mount. View must bu not null")
    }
  }

  /**
   * Grows or shrinks a view by rewriting its layout params on each frame instead of scaling it, so
   * children are laid out at every intermediate size.
   */
  class ResizeAnimation internal constructor(
    internal val mView: View,
    internal val startWidth: Float,
    internal val startHeight: Float,
    internal val targetWidth: Float,
    internal val targetHeight: Float) : Animation() {

    init {
      duration = 300
    }

    /**
     * Linear interpolation truncated to Int. Example: from width 400 to 800 at interpolatedTime
     * 0.5 gives 600.
     */
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
      val newHeight: Int
      val newWidth: Int

      val lp = mView.layoutParams
      newHeight = (startHeight + (targetHeight - startHeight) * interpolatedTime).toInt()
      newWidth = (startWidth + (targetWidth - startWidth) * interpolatedTime).toInt()


      lp.height = newHeight
      lp.width = newWidth

      mView.requestLayout()
    }
  }

  /**
   * Leaves playlist unchanged when the descriptor has no playlist id or the terminal has no
   * playlist for it, so an earlier playlist, or null, stays in place.
   */
  fun loadPlaylist() {
    playlistId()?.let {
      activity.getTerminal().getPlaylistAt(it)?.let { found ->
        playlist = BackgroundPlaylist(context, found)
      }
    }
  }

  /**
   * Negative ids are skipped, so the placeholder "Empty" media built with id -1 is never logged or
   * recorded. The trace line has the form "<time> <<12>> Name S [[extra]]", with S for success and
   * F for failure.
   */
  fun reportMedia(media: Media, success: Boolean, extra: String, description: String?) {
    if (media.id >= 0) {
      val now = formatDateTime(Date())

      exhibitionsLogger.trace(String.format(Locale.US, "%s <<%d>> %s %s [[%s]]",
          now,
          media.id,
          media.name,
          if (success) "S" else "F",
          extra))


      StatusNotifier.getInstance().recordExhibition(activity,
          Exhibition(media.id, media.name, now, success, extra))

      // Only a non-null description is forwarded; onCompleted passes the player description and
      // onError passes the player name.
      description?.let {
        StatusNotifier.getInstance().notifyExternalServer(description)
      }
    }
  }

  /**
   * Listener bound to one execution; playCount is the stamp compared against currentPlayCount to
   * tell the current execution from an older one, and replaceMedia may overwrite it.
   */
  inner class PlaybackListener(var playCount: Int) : Player.Listener {


    /**
     * A positive timeout starts the player on the UI thread. Otherwise the same current execution
     * is played again through postPlay up to three times, and on the fourth zero-duration prepare
     * the counter resets and the region first advances with playNext.
     */
    override fun onPrepared(player: Player) {
      if (player.getTimeoutMillis() > 0) {
        activity.runOnUiThread {
          onPlayerStarted(player, this@ScreenRegion, this@PlaybackListener)
        }
      }
      else {
        Log.warn(logger, "DURATION 0: " + player)
        if(zeroDurationCount < 3) {
          zeroDurationCount++
        }
        else {
          zeroDurationCount = 0
          playNext()
        }

        postPlay()
      }
    }

    /**
     * Saves the result before reporting so the next play of this media can resume; also reached
     * from onTimeout when the watchdog fires.
     */
    override fun onCompleted(player: Player) {
      Log.debug(logger, "[Region #%s] onComplete(): %s \n player: %s", regionId, this@ScreenRegion, player)
      resumeStates[player.media.id] = player.getResult()
      reportMedia(player.media, true, player.getTimeoutMillis().toString(), player.getDescription())

      this@ScreenRegion.activity.runOnUiThread {
        onPlaybackFinished(player, this@ScreenRegion, this@PlaybackListener)
      }
    }

    /**
     * An abort is not reported and does not advance; onVisibilityChanged(true) is called on the
     * aborted player, and any exception from it is swallowed.
     */
    override fun onAborted(player: Player) {
      Log.debug(logger, "[Region #%s] onAbort(). \nPlayer: %s\nMedia: %s\nplayCount: %d",
          regionId, player, player.media.name, playCount)

      this@ScreenRegion.activity.runOnUiThread {
        activatePlayer(player)
      }
    }

    /**
     * Reports the failure, stores the result for resume, then hands the decision on advancing to
     * onErrorFinished on the UI thread.
     */
    override fun onError(player: Player, e: Throwable) {
      Log.exception(logger, "[Region #%s] onError(). \nPlayer: %s\nMedia: %s\nplayCount: %d\ncurrentPlayCount: %d",
          e, regionId, player, player.media.name, playCount, currentPlayCount)

      ErrorReporter.getInstance().report(e)

      reportMedia(player.media, false, "" + e.message, player.getName())
      resumeStates[player.media.id] = player.getResult()


      this@ScreenRegion.activity.runOnUiThread {
        onErrorFinished(
            player,
            this@ScreenRegion,
            this@PlaybackListener
        )
      }
    }

    /**
     * Arms a watchdog at the media timeout times TIMEOUT_TOLERANCE_FACTOR. Example: 10000 ms
     * becomes a 13000 ms check.
     */
    fun onPlaying(player: Player) {
      val timeout = (player.getTimeoutMillis() * TIMEOUT_TOLERANCE_FACTOR).roundToLong()

      Log.debug(logger, "[Region #%s] playing: %d/%d [%s] %s (%d)",
          regionId, playCount, currentPlayCount, currentLabel, player, player.getTimeoutMillis())

      this@ScreenRegion.activity.postDelayedSafely(
          { onTimeout(this@ScreenRegion, this@PlaybackListener, player, timeout) }, timeout)
    }

    /**
     * Forces completion only while the activity is active, some execution is current, this
     * listener is not older than it and the player was not aborted; otherwise the media already
     * ended and the check does nothing.
     */
    private fun onTimeout(region: ScreenRegion, listener: PlaybackListener, player: Player, timeout: Long) {
      try {
        if (region.activity.isActive && region.currentPlayCount != -1 && listener.playCount >= region.currentPlayCount && !player.isAborted()) {
          Log.warn(logger,
              "[Region #%s] PLAYING TIMEOUT(%d/%d): (%d) - %s", region.regionId, listener.playCount,
              region.currentPlayCount, timeout, region.currentLabel)

          player.onTimeout()
          listener.onCompleted(player)
        }
      }
      catch (e: Exception) {
        Log.exception(logger, "Error finishing timeout", e)
      }
    }

    /**
     * Runs on the UI thread. A listener at or above currentPlayCount is treated as current;
     * because -1 is below every stamp, a finish arriving after the marker was cleared also counts
     * as current.
     */
    private fun onPlaybackFinished(player: Player, region: ScreenRegion, listener: PlaybackListener) {
      player.onVisibilityChanged(true)
      val duration = System.currentTimeMillis() - region.playbackStartTime

      if (listener.playCount >= region.currentPlayCount) {
        Log.debug(logger, "[Region #%s] finished: %d/%d -> [%s] - %s (%d)",
            region.regionId, listener.playCount, region.currentPlayCount, region.currentLabel, player, duration)

        // Cleared before playNext so a later callback from this execution no longer matches, and
        // startPlayback sets the marker again for the next one.
        region.currentPlayCount = -1
        region.zeroDurationCount = 0

        // A stopped region or inactive activity ends the loop here; without a playlist the region
        // stops instead of replaying.
        if (region.activity.isActive && region.running) {
          if (region.playlist != null) {
            region.playNext()
            Log.debug(logger, "[Region #%s] playing next media after success finish: %d/%d -> [%s]",
                region.regionId, listener.playCount, region.currentPlayCount, region.currentLabel)

            postPlay()
          }
          else {
            region.stop()
          }
        }
      }
      else {
        Log.info(logger, "[Region #%s] finished later: %d/%d -> [%s] - %s  (%d)",
            region.regionId, listener.playCount, region.currentPlayCount, region.currentLabel, player, duration)
        region.currentPlayCount = -1
      }

    }

    private fun activatePlayer(player: Player) {
      try {
        player.onVisibilityChanged(true)
      }
      catch (e: Exception) {
      }
    }

    /**
     * Unlike a finish, an error advances only on an exact play count match; any other listener
     * just clears the marker.
     */
    private fun onErrorFinished(player: Player, region: ScreenRegion, listener: PlaybackListener) {
      try {
        player.onVisibilityChanged(false)
      }
      catch (e: Throwable) {
        Log.exception(logger, "Error releasing player: %s", e, player)
      }

      if (listener.playCount == region.currentPlayCount) {
        region.currentPlayCount = -1

        if (region.running && region.activity.isActive) {
          region.playNext()
          Log.debug(logger, "[Region #%s] playing next media after error finish: %d/%d -> [%s]",
              region.regionId, listener.playCount, region.currentPlayCount, region.currentLabel)
          postPlay()
        }
      }
      else {
        Log.info(logger, "[Region #%s] Error later. playCount: %d. currentPlayCount: %d.",
            region.regionId, listener.playCount, region.currentPlayCount, player)

        region.currentPlayCount = -1
      }
    }

    /**
     * start must run before the watchdog is armed; a throwing start goes through the same error
     * path as a reported failure.
     */
    private fun onPlayerStarted(player: Player, region: ScreenRegion, listener: PlaybackListener) {
      try {
        player.start()
        region.playbackStartTime = System.currentTimeMillis()
        listener.onPlaying(player)
      }
      catch (e: Throwable) {
        listener.onError(player, e)
      }
    }
  }

  /**
   * Takes a buffered execution when there is one; otherwise builds one directly from the next
   * playlist media or, when none is available, from a 30-second placeholder with id -1 and empty
   * content. Afterwards a background task refills the buffer. Failures are only logged, so
   * currentExecution keeps its old value.
   */
  private fun playNext() {
    try {
      var currExecution: Player?

      if (bufferQueue.isEmpty()) {
        var media = pollNextMedia()

        if (media == null) {
          media = Media(MediaData(duration = 30000, id = -1, name = "Empty"),
            activity)

          media.setBinding(MediaBinding(EmptyContent(), media))

          Log.info(logger, "[Region #%s] No media to play. Playing EmptyMedia: %s", regionId, media)
        }

        val session = media.getPlayerSession() ?: throw IllegalStateException("player must be valid")

        currExecution = newExecution(session, true)
        currentExecution = currExecution

        Log.info(logger, "[Region #%s] Media #%d (%s) loaded directly",
            regionId, media.id, media.name)
      }
      else {
        currExecution = bufferQueue.poll()
        currentExecution = currExecution

        Log.info(logger, "[Region #%s] Media #%d (%s) loaded from buffer. buffer size: %s",
            regionId, currExecution!!.media.id, currExecution.media.name, bufferQueue.size)
      }

      val mediaPreloaderTask = object : NamedTask("Preload next media") {
        override fun doWork() {
          var preloadedMedia: Media? = null
          var bufferQuantity = bufferQueue.size

          // Each pass uses one attempt whether or not it buffers anything, so at most 2 minus the
          // current size medias are polled. Media that is null or not preloadable is consumed from
          // the playlist without being buffered.
          while (bufferQuantity < 2) {
            preloadedMedia = pollNextMedia()

            if (preloadedMedia != null) {
              Log.info(logger, "[Region #%s] pre-loading Media #%d", regionId, preloadedMedia.id)
            }

            if (preloadedMedia != null && preloadedMedia.isPreloadable()) {
              Log.info(logger, "[Region #%s] adding Media #%d to buffer", regionId, preloadedMedia.id)

              val bufferedExecution = newExecution(preloadedMedia.getPlayerSession(), true)
              bufferQueue.add(bufferedExecution)
            }

            bufferQuantity++
          }
        }
      }

      TaskScheduler.getInstance().submit(mediaPreloaderTask, "next_media")

    }
    catch (e:Exception) {
      Log.exception(logger, "[Region #%s] Error moving to next media", e, regionId)
    }
  }


  /**
   * Makes the execution current by copying its listener's play count, restores or fetches its
   * saved result, then prepares it; the listener callbacks take over from there.
   */
  private fun startPlayback(execution: Player) {
    val media = execution.media

    Log.info(logger, "[Region #%s] Trying to play Media: #%d (%s)", this@ScreenRegion.regionId, media.id, media.name)

    idle = !idle
    playStartTime = System.currentTimeMillis()
    val listener = execution.getListener() as PlaybackListener
    currentPlayCount = listener.playCount
    currentLabel = "${media.id} - ${media.name}"

    // A media played before gets its last stored result back; a first play asks the execution to
    // fetch one.
    if (resumeStates.containsKey(media.id)) {
      execution.setResult(getResumeState(media.id))
    }
    else {
      execution.fetchResult()
    }

    Log.info(logger, "[Region #%s] Preparing Media: #%d (%s)", this@ScreenRegion.regionId, media.id, media.name)

    execution.prepare()

    // Analytics are sent only for positive ids, so the placeholder media is excluded.
    if (media.id > 0) {
      val bundle = Bundle()
      bundle.putString("app_version_code", activity.resources.getInteger(R.integer.app_version_code).toString())
      bundle.putString("app_version_name", activity.getString(R.string.app_version))
      bundle.putString("app_flavor", context.getString(R.string.app_flavor))
      bundle.putString("project_id", activity.getTerminal().getProjectId().toString())
      bundle.putString("media_id", execution.media.id.toString())
      bundle.putString("media_version", execution.media.version)
      bundle.putString("player_id", activity.getTerminal().getPlayerId())
      bundle.putString("device_id", activity.getTerminal().getDeviceId())

      activity.getFirebaseAnalytics().logEvent("media_exhibition", bundle)
    }
  }

  fun setPosX(posX: Int) {
    descriptor.x = posX
  }

  fun setPosY(posY: Int) {
    descriptor.y = posY
  }

  fun setZOrder(zOrder: Int) {
    descriptor.z = zOrder
  }

  /**
   * Order matters: running must be true before callbacks check it, the playlist must be loaded
   * before playNext polls it, and postPlay needs the execution that playNext sets.
   */
  fun start() {
    running = true
    loadPlaylist()
    playNext()
    postPlay()
  }

  /**
   * Only the current execution is aborted; with running false, the finish and error handlers no
   * longer advance, and buffered executions stay queued.
   */
  fun stop() {
    running = false
    val cur = currentExecution

    if (cur != null) {
      cur.abort()
    }
  }

  fun mount(channel: Channel, container: RelativeLayout) {
    mountAnimated(channel, container, false)
  }

  /**
   * Builds the transparent container that layoutAnimated, the view-id helpers and the players draw
   * into; it must run before them because they read view. The same channel-to-screen scaling as
   * layoutAnimated is applied, and animate grows it from scale 0 to 1 over 1000 ms.
   */
  fun mountAnimated(channel: Channel, container: RelativeLayout, animate: Boolean) {
    val rel = RelativeLayout(activity)

    // Key events on the region are forwarded to the activity's onKeyUp handler.
    rel.setOnKeyListener(View.OnKeyListener { view, keyCode, keyEvent -> activity.onKeyUp(keyCode, keyEvent) })

    val metrics = ScreenMetrics.forActivity(activity)
    val rotation = container.rotation
    val landscapeMode = rotation == 90f || rotation == 270f
    val channelRatioX = channel.width.toFloat() / (if (landscapeMode) metrics.height else metrics.width)
    val channelRatioY = channel.height.toFloat() / (if (landscapeMode) metrics.width else metrics.height)
    val wProp = (this@ScreenRegion.regionWidth / channelRatioX).roundToInt()
    val hProp = (this@ScreenRegion.regionHeight / channelRatioY).roundToInt()
    val xProp = (this@ScreenRegion.posX / channelRatioX).roundToInt()
    val yProp = (this@ScreenRegion.posY / channelRatioY).roundToInt()

    rel.layoutParams = RelativeLayout.LayoutParams(wProp, hProp)
    rel.x = xProp.toFloat()
    rel.y = yProp.toFloat()
    rel.setBackgroundColor(Color.TRANSPARENT)
    this@ScreenRegion.view = rel

    if (animate) {
      rel.scaleX = 0f
      rel.scaleY = 0f
    }

    container.addView(rel)

    if (animate) {
      rel.animate().scaleX(1f).scaleY(1f).setDuration(1000).setListener(null)
    }
  }

  // The preloader task and the UI thread both create executions.
  @Synchronized
  private fun newExecution(session: AbstractPlayerSession?, preload: Boolean): Player {
    // Stamps the listener before the controller is created, so the player and its listener carry
    // the same play count.
    if (session == null) throw IllegalStateException("session must be valid")

    playCounter++
    val listener = PlaybackListener(this@ScreenRegion.playCounter)
    val player = session.createController(listener, this@ScreenRegion.activity, this@ScreenRegion, playCounter)

    // Cada nova execução da mesma mídia incrementa a contagem (começa em 0)
    val previousRetryCount = playCounts[player.media.id]

    // The first execution of a media id gets retry count 0 and each later one gets one more.
    // Example: no entry gives -1 + 1 = 0, then 0 + 1 = 1.
    player.setRetryCount((previousRetryCount ?: -1) + 1)
    playCounts[player.media.id] = player.getRetryCount()

    if(preload) {
      Log.info(logger, "pre-loading buffered Media #%s", session.getMedia().id)
      player.preload()
    }

    return player
  }

  /**
   * Always hops to the UI thread, so playSafely may be requested from listener callbacks or the
   * preloader without touching views off that thread.
   */
  private fun postPlay() {
    activity.runOnUiThread {
      playSafely()
    }
  }

  /**
   * The values are read up front so the error log shows the state at the moment of the attempt.
   * Any failure saves the result, hides the player, clears the marker and retries with the next
   * media after 5000 ms.
   */
  private fun playSafely() {
    val execution = currentExecution
    val count = currentPlayCount

    try {
      if (execution == null) throw IllegalStateException("execution must be valid")

      startPlayback(execution)
    }
    catch (e: Exception) {
      if (execution != null) {
        Log.exception(logger, "[Region #%s] Error playing. Count: %d, Media: #%d (%s)",
            e, regionId, count, execution.media.id, execution.media.name)

        resumeStates[execution.media.id] = execution.getResult()

        execution.onVisibilityChanged(false)
      } else {
        Log.exception(logger, "[Region #%s] Error playing. Null PlayerExecution",
            e, regionId)
      }

      currentPlayCount = -1
      activity.postDelayedSafely({ this@ScreenRegion.resumePlayback() }, 5000)

    }
  }

  /**
   * Advances rather than retrying the media that failed, then starts the new current execution.
   */
  private fun resumePlayback() {
    playNext()
    postPlay()
  }

  /**
   * Aborts the current execution and starts the given media right away. The replacement takes over
   * the old listener's play count, so the UI-thread handlers treat its callbacks as current even
   * though its stamp came from a newer counter value.
   */
  fun replaceMedia(media: Media) {
    val curPlayer = currentExecution

    if (curPlayer != null) {
      curPlayer.abort()
    }

    val nextExecution = newExecution(media.getPlayerSession(), true)

    if (curPlayer != null) {
      val nextListener = nextExecution.getListener() as PlaybackListener
      val curListener = curPlayer.getListener() as PlaybackListener
      nextListener.playCount = curListener.playCount
    }

    currentExecution = nextExecution
    startPlayback(nextExecution)
  }


  override fun toString(): String {
    return "[[ ScreenRegion: " + AppEnvironment.getDeviceId(activity) +
        ", playCounter: " + playCounter +
        ", currentPlayCount: " + currentPlayCount +
        ", currentExecution: " + currentLabel + "]]"
  }

  /**
   * Returns null when there is no playlist, it is not ready, five calls to next in a row return
   * null, or next throws.
   */
  fun pollNextMedia(): Media? {
    try {
      return playlist?.let {
        if(!it.isReady()) {
          return null
        }

        var i = 0
        var nextMedia:Media? = null
        
        while (nextMedia == null && i < 5) {
          nextMedia = it.next()
          i++
        }

        nextMedia
      }
    }
    catch (e: Exception) {
      Log.exception(logger, "Error getting next media.", e)
    }

    return null
  }

  /**
   * Looks up a view under the alternate YouTube id and creates and attaches one only when none
   * exists there; fails if the region was not mounted.
   */
  fun getOrCreateYouTubeView(): YouTubePlayerView {
    val rel = view as ViewGroup
    val viewId = nextYouTubeViewId()
    var youtubePlayerView = rel.findViewById<YouTubePlayerView?>(viewId)

    if (youtubePlayerView == null) {
      youtubePlayerView = createYouTubeView(viewId)

      rel.addView(youtubePlayerView)
    }
    return youtubePlayerView
  }

  /**
   * The new view is registered with the activity's YouTube manager before being returned, and
   * fills the region with a transparent background.
   */
  fun createYouTubeView(viewId: Int): YouTubePlayerView {
    val youtubePlayerView = YouTubePlayerView(activity)
    youtubePlayerView.id = viewId
    activity.getYouTubeManager().addPlayerView(youtubePlayerView)
    youtubePlayerView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT)
    youtubePlayerView.setBackgroundColor(Color.TRANSPARENT)
    return youtubePlayerView
  }

  // Alterna entre os dois ids disponíveis para cada tipo de view
  fun nextYouTubeViewId(): Int {
    youtubeViewId = if (youtubeViewId == R.id.view_youtube_1) {
      R.id.view_youtube_2
    }
    else {
      R.id.view_youtube_1
    }
    return youtubeViewId
  }

  /**
   * Same two-id swap as nextYouTubeViewId, for HTML-based views.
   */
  fun nextHtmlViewId(): Int {
    htmlViewId = if (htmlViewId == R.id.view_html_based_1) {
      R.id.view_html_based_2
    }
    else {
      R.id.view_html_based_1
    }
    return htmlViewId
  }

  /**
   * Same two-id swap, for audio views.
   */
  fun nextAudioViewId(): Int {
    audioViewId = if (audioViewId == R.id.view_audio_1) {
      R.id.view_audio_2
    }
    else {
      R.id.view_audio_1
    }
    return audioViewId
  }

  /**
   * Same two-id swap, for external website views.
   */
  fun nextExternalViewId(): Int {
    externalViewId = if (externalViewId == R.id.view_external_website_1) {
      R.id.view_external_website_2
    }
    else {
      R.id.view_external_website_1
    }
    return externalViewId
  }

  companion object {
    /**
     * Multiplier that gives the watchdog margin beyond the reported media duration.
     */
    private const val TIMEOUT_TOLERANCE_FACTOR = 1.3
  }
}
