/*
 * Keeps a JSON result from a web service for a hidden media session, caches it on disk, and
 * decides when it is fresh enough to show. isReady loads the cached result file when nothing is in
 * memory and judges it by its expiry, validity and error fields plus the subclass checkValidity
 * hook. When new data is wanted and the updating flag is clear, isReady calls fetchData, which
 * throttles by interval and enqueues a download. The download callback, onDownloaded, parses the
 * raw file, passes it through withExpiry, rewrites the cache and replaces jsonData; the callback
 * and the download listener clear updating again.
 */
package unnamed

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.util.Calendar
import java.util.Date
import org.json.JSONException
import org.json.JSONObject
import tv.oblalix.OblaLixActivity
import tv.oblalix.player.jsonservice.JsonServicePlayerDescriptor

open class JsonServicePlayer(descriptor: JsonServicePlayerDescriptor, media: Media): AbstractPlayerSession(descriptor, media) {

    /**
     * Appended straight to media.path with no separator added, so the same file is read by
     * readCache and written by onDownloaded.
     */
    private val resultFileName = "result.dsp"
    /**
     * Latest parsed result, set by onDownloaded after a good download or loaded from the cache
     * file by isReady.
     */
    var jsonData: JSONObject? = null
        private set
    /**
     * Time of the last fetch that got past the interval check; it is set before the download is
     * queued, so a failed download still counts toward the interval.
     */
    private var lastUpdated: Date? = null
    /**
     * With the default of 0 any elapsed time passes the diff >= interval test, so every fetchData
     * call downloads.
     */
    private var updateIntervalMillis: Long = 0L
    private var updating: Boolean = false
    /**
     * Makes isReady ask for fresh data once, on the first call that finds a result, even when that
     * result is still valid.
     */
    private var firstRun: Boolean = true

    init {
        setHidden(true)
    }

    private fun onDownloaded(dest: File) {
        val result = File(media.path + resultFileName)
        try {
            try {
                val sb = StringBuilder()
                BufferedReader(FileReader(dest)).use { br ->
                    br.forEachLine { line ->
                        sb.append(line).append('\n')
                    }
                }
                // Only the processed or expiry-stamped JSON is written, so the cache file always
                // holds what jsonData will hold.
                val json = withExpiry(JSONObject(sb.toString()))
                FileWriter(result).use { fw ->
                    val text = json.toString()
                    Log.debug(logger, "%s", text)
                    fw.write(text)
                }
                // Reached only after the cache file is written, so on any read, parse or write
                // failure the previous jsonData stays in place.
                this.jsonData = json
            }
            catch (e: Exception) {
                Log.error(logger, "Error reading result file", e)
            }
            updating = false
            // The raw download is deleted whether or not it parsed.
            dest.delete()
        }
        finally {
            updating = false
        }
    }

    /**
     * Hook for subclasses to reshape a successful payload before it is cached; the default returns
     * it unchanged.
     */
    @Throws(JSONException::class)
    open fun processResult(json: JSONObject) = json

    fun preloadImages(images: List<DownloadTask>) {
        if (images.isNotEmpty()) {
            // preload images
            for (task: DownloadTask in images) {
                task.setTimeout(60_000)
                task.setDestinationDir(media.path)
                DownloadManager.getInstance().retry(task, 0, 0)
            }
        }
    }

    /**
     * Requires the descriptor to be a JsonServicePlayerDescriptor, otherwise the cast throws.
     */
    open val serviceUrl: String
        get() = (descriptor as JsonServicePlayerDescriptor).url

    /**
     * When a subclass returns false, fetchData queues nothing and isReady never reports ready.
     */
    open val isFetchEnabled: Boolean
        get() = true

    @Throws(JSONException::class)
    fun withExpiry(json: JSONObject): JSONObject {
        if (json.has("error")) {
            if (!json.has("expiresAt")) {
                val now = Date()
                val calendar = Calendar.getInstance()
                calendar.time = now
                calendar.add(Calendar.MINUTE, 30)
                json.put("expiresAt", DateFormats.format(calendar.time))
            }
            return json
        }
        else {
            return processResult(json)
        }
    }

    /**
     * An unreadable or unparsable cache file is deleted, so the next call does not keep failing on
     * it and returns null at once.
     */
    fun readCache(): JSONObject? {
        val result = File(media.path + resultFileName)
        if (result.exists()) {
            try {
                val sb = StringBuilder()
                BufferedReader(FileReader(result)).use { br ->
                    br.forEachLine { line ->
                        sb.append(line).append('\n')
                    }
                }
                return JSONObject(sb.toString())
            }
            catch (ignored: Exception) {
            }
            result.delete()
        }
        return null
    }

    fun setUpdateInterval(interval: Long) {
        this.updateIntervalMillis = interval
    }

    /**
     * Two gates decide on a download: time since lastUpdated, then the result's own time field,
     * which can overturn the first. With a 600000 ms interval, lastUpdated 15 minutes ago says
     * fetch, but a result time of 5 minutes ago changes the decision to skip.
     */
    fun fetchData() {
        val now = Date()
        val t = now.time
        updating = true
        var shouldFetch: Boolean
        val lastUp = lastUpdated
        val lastResult = jsonData
        if (lastUp != null) {
            val diff = t - lastUp.time
            Log.debug(logger, "Updated %d minutes ago", diff / 60_000 % 60)
            shouldFetch = diff >= updateIntervalMillis
        }
        else shouldFetch = true

        // A time value that fails to parse leaves the first decision in force.
        if (shouldFetch && lastResult != null && lastResult.has("time")) {
            try {
                val resultTime = DateFormats.parser().parse(lastResult.get("time") as String)?.time
                if (resultTime != null) {
                    val diff = t - resultTime
                    Log.debug(logger, "Updated %d minutes ago (from file)", diff / 60_000 % 60)
                    shouldFetch = diff >= updateIntervalMillis
                }
            }
            catch (ignored: Exception) {
            }
        }

        if (!shouldFetch) {
            Log.debug(logger, "This media was updated recently.")
            // Cleared here because no download will come back to clear it.
            updating = false
            return
        }

        lastUpdated = now

        if (isFetchEnabled) {
            // do the fetch
            val rawUrl = serviceUrl
            Log.debug(logger, "Raw URL: %s", rawUrl)
            // Fills the URL template from the activity's terminal before downloading.
            val url = TextUtils.replaceTemplate(rawUrl, media.activity.terminal)
            Log.debug(logger, "Resolved URL: %s", url)
            val task = DownloadTask(DownloadTask.UpdateType.SERVICE_CONTENT, url, "${media.path}service.raw.txt")
            task.setHeaders((descriptor as JsonServicePlayerDescriptor).headers)
            // Overwrite and ignore-cache make each fetch replace the earlier raw file with fresh
            // content.
            task.setOverwrite(true)
            task.setIgnoreCache(true)
            task.setCallback(UpdateCallback { file ->
                onDownloaded(file)
            })
            // Clearing updating on cancel or error lets a later isReady call start another fetch.
            task.setListener(object : DownloadTask.Listener {
                override fun onCanceled() {
                    Log.debug(logger, "instagram data download canceled")
                    updating = false
                }

                override fun onError(e: Exception) {
                    Log.error(logger, "Error downloading instagram data", e)
                    updating = false
                }
            })
            DownloadManager.getInstance().enqueue(task, "internet")
        }
    }

    /**
     * Returns two flags that isReady ANDs in: index 0 with valid and index 1 with showOutdated;
     * the default leaves both unchanged.
     */
    @Throws(JSONException::class)
    open fun checkValidity(lastResult: JSONObject) = booleanArrayOf(true, true)

    override fun createController(listener: Player.Listener, activity: OblaLixActivity, region: ScreenRegion, index: Int): Player = JsonServiceExecution(this, listener, activity, region, index)

    /**
     * A result is ready when it has no error and is valid or allowed to show outdated, and
     * fetching is enabled. Along the way isReady may start a fetch; it never blocks on it.
     */
    override fun isReady(): Boolean {
        var ready = false
        try {
            if (jsonData == null) {
                jsonData = readCache()
            }
            val lastResult = jsonData
            var error = false
            var shouldUpdate = false
            if (lastResult != null) {
                val now = Date()
                var expiresAt: Date? = null
                if (lastResult.has("expiresAt")) {
                    val dateValue: String = lastResult.get("expiresAt") as String
                    // A trailing Z is rewritten as +0000 before parseIso; a parse failure here is
                    // not caught locally and ends in the outer catch.
                    expiresAt = DateFormats.parseIso(dateValue.replace("Z", "+0000"))
                }
                // validity is consulted only when expiresAt is absent or parsed to null.
                if (expiresAt == null && lastResult.has("validity")) {
                    val dateValue: String = lastResult.get("validity") as String
                    try {
                        expiresAt = DateFormats.parseIso(dateValue.replace("Z", "+0000"))
                    }
                    catch (e1: Exception) {
                        try {
                            // fallback
                            expiresAt = DateFormats.parser().parse(dateValue)
                        }

                        catch (ignored: Exception) {
                            Log.exception(logger, "invalid date: %s", e1, dateValue)
                        }

                    }
                }

                error = lastResult.has("error")
                // A non-Boolean showOutdated makes the cast throw, which lands in the outer catch.
                var showOutdated = if (lastResult.has("showOutdated")) lastResult.get("showOutdated") as Boolean else false
                var valid = expiresAt == null || DateFormats.isExpired(Date()) && expiresAt.compareTo(now) >= 0

                if (!error) {
                    val validity = checkValidity(lastResult)
                    valid = valid && validity[0]
                    showOutdated = showOutdated && validity[1]
                }

                // A result with an error field is never ready, whatever its dates say.
                ready = !error && (valid || showOutdated)

                Log.debug(logger, "error: %s, validity: %s, showOutdated: %s, valid: %s, ready: %s", error, expiresAt, showOutdated, valid, ready)

                // The first call with data reports readiness as computed but still schedules a
                // refresh; later calls refresh only when the result is not valid.
                if (firstRun) {
                    firstRun = false
                    Log.debug(logger, "First Time. Getting new data from service.")
                    shouldUpdate = true
                }
                else shouldUpdate = !valid
            }

            ready = isFetchEnabled && ready
            // With no result at all, error stays false and ready false, so this branch fetches. An
            // error result is refetched only through shouldUpdate.
            if (!ready && !error || shouldUpdate) {
                if (!updating) {
                    updating = true
                    fetchData()
                }
                else Log.debug(logger, "Updating already in progress...")
            }

            return ready
        }
        catch (ex: Exception) {
            Log.error(logger, "Error in JsonServicePlayer.isReady()", ex)
            return ready
        }
    }

}
