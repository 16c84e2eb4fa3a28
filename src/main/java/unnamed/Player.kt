/*
 * Base for a media player driven by a session: subclasses supply work, run and execute, and report
 * through Listener. prepare schedules work on the TaskScheduler, or reports at once an error
 * stored earlier by a failed preload. The subclass then calls notifyPrepared; start sets
 * pendingCompletion and calls run, and notifyCompletion informs the listener only if neither abort
 * nor fail came first. fail posts an error to the listener through activity.postSafely once
 * prepare or start has run; before that it only stores the error for prepare to report.
 */
package unnamed

import java.io.IOException
import org.json.JSONException
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import tv.oblalix.OblaLixActivity

abstract class Player(open val session: AbstractPlayerSession, private val listener: Listener, val activity: OblaLixActivity, val region: ScreenRegion, private val index: Int) {

    /**
     * Filled by fetchResult from execute, or directly through setResult.
     */
    private var result: Any? = null
    private var retryCount = 0
    private var prepared: Boolean = false
    protected var pendingCompletion: Boolean = false
    private var error: Throwable? = null
    private var aborted: Boolean = false
    protected val logger: Logger = LoggerFactory.getLogger(javaClass)

    open fun getName(): String? {
        return null
    }

    open fun getDescription(): String? {
        return null
    }

    abstract fun run()

    open fun onTimeout() {
        Log.info(logger, "Timeout")
    }

    abstract fun execute(): Any?

    @Throws(IOException::class, JSONException::class)
    open fun loadMedia() {
    }

    @Throws(InterruptedException::class)
    abstract fun work()

    /**
     * Errors here come before prepare, so fail only stores them and prepare reports them.
     */
    fun preload() {
        try {
            loadMedia()
        }
        catch (e: Throwable) {
            Log.error(logger, "Error pre-loading media", e)
            fail(e)
        }
    }

    fun prepare() {
        // Set before work is scheduled so that a failure inside work is delivered to the listener
        // rather than stored.
        prepared = true
        error?.let {
            fail(it)
            return
        }
        TaskScheduler.getInstance().schedule(object: NamedTask("Prepare player $this") {
            override fun doWork() {
                try {
                    Log.debug(logger, "Player.prepare(): %s", this)
                    work()
                }
                catch (e: Exception) {
                    fail(Exception("Player.prepare()", e))
                }
            }
        }, "prepare", 10)
    }

    open fun onVisibilityChanged(visible: Boolean) {
    }

    fun setRetryCount(retryCount: Int) {
        this.retryCount = retryCount
    }

    fun setResult(result: Any?) {
        this.result = result
    }

    fun start() {
        // Set before run so that a run which finishes at once can still complete through
        // notifyCompletion.
        pendingCompletion = true
        run()
    }

    /**
     * aborted blocks any later notifyCompletion. If onAbort throws, listener.onAborted is skipped
     * and the error is only logged.
     */
    fun abort() {
        aborted = true
        try {
            onAbort()
            listener.onAborted(this)
        }
        catch (e: Throwable) {
            Log.error(logger, "Error aborting", e)
        }

    }

    open fun onAbort() {
    }

    /**
     * Also serves as the timeout through getTimeoutMillis.
     */
    open val duration: Long
        get() = media.duration

    fun isAborted(): Boolean = aborted

    fun getIndex(): Int = index

    fun getTimeoutMillis(): Long = duration

    fun getRetryCount(): Int = retryCount

    fun getListener(): Listener = listener

    val media: Media
        get() = session.getMedia()

    fun getResult(): Any? {
        return result
    }

    fun getString(resId: Int): String {
        return activity.getString(resId)
    }

    fun fetchResult() {
        result = execute()
    }

    fun notifyCompletion() {
        Log.debug(logger, "Player.notifyCompletion(): %s", this)
        if (!aborted && pendingCompletion) {
            pendingCompletion = false
            Log.debug(logger, "Player.notifyCompletion() -> call listener: %s", this)
            listener.onCompleted(this)
        }
    }

    /**
     * Reporting clears prepared and pendingCompletion and sets aborted, so a later completion is
     * dropped and a second fail is only stored. Before prepare or start, the error is kept for
     * prepare.
     */
    fun fail(e: Throwable) {
        if (prepared || pendingCompletion) {
            // error occured after prepared
            prepared = false
            pendingCompletion = false
            aborted = true
            activity.postSafely {
                Log.debug(logger, "Player.fail(): %s\n%s", this@Player, this@Player)
                listener.onError(this@Player, e)
            }
        }
        else this.error = e
    }

    fun notifyPrepared() {
        // Clearing prepared means a later fail reports only if start() set
        // pendingCompletion.
        prepared = false
        listener.onPrepared(this)
    }

    interface Listener {
        fun onPrepared(player: Player)
        fun onCompleted(player: Player)
        fun onAborted(player: Player)
        fun onError(player: Player, e: Throwable)
    }

}
