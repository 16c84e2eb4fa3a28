/*
 * Plays one media item in a WebView inside a screen region. loadMedia schedules a background task
 * that refills the placeholder map, copies pendingTemplateDir into templateDir and, when that is
 * set, renders the bundled asset template into htmlContent. work waits for that task to end, then
 * on the UI thread loadWebView finds or creates the region's WebView, wires asset serving and the
 * script bridge, and reports prepared. run loads either htmlContent or the downloaded index.html,
 * fades the view in and schedules completion one second before the session duration ends. Page
 * script reaches the player through JsBridge to read cached JSON, play audio, and end or fail the
 * media.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.net.Uri
import androidx.webkit.WebViewAssetLoader
import java.io.BufferedReader
import java.io.File
import java.util.HashMap
import java.util.Locale
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tv.oblalix.OblaLixActivity
import tv.oblalix.redeSmiles.R
import unnamed.Player.Listener

/**
 * Classe base para templates HTML: the media's downloaded template, served to a WebView with the
 * OBLALIX bridge, or an HTML text (a bundled asset template with its {$key} placeholders
 * replaced, or inline HTML) loaded as it is.
 */
abstract class HtmlTemplatePlayer(session: AbstractPlayerSession,
                                  listener: Listener,
                                  activity: OblaLixActivity,
                                  region: ScreenRegion,
                                  index: Int
) : Player(session, listener, activity, region, index) {
    /**
     * Set only by loadWebView once the view is configured, and before notifyPrepared; run throws
     * when it is still null.
     */
    var webView: WebView? = null

    @Throws(Exception::class)
    abstract fun beforeLoad()

    /**
     * Set by the bridge's complete or error; the delayed finish scheduled in run skips
     * notifyCompletion when it is true.
     */
    private var finished = false

    /**
     * Asset subfolder of a bundled template, copied from pendingTemplateDir during preload; null
     * or empty means run loads the downloaded template instead.
     */
    var templateDir: String? = null
    /**
     * When non-null, run loads this text inline rather than the downloaded index.html, then sets
     * it to an empty string.
     */
    var htmlContent: String? = null

    /**
     * True while the preload task runs; work polls it every 100 ms and proceeds only once the
     * task's finally block clears it.
     */
    private var preloading = false
    /**
     * Tells work whether loadMedia already ran, so it knows whether to start a preload itself.
     */
    private var preLoadStarted = false

    val separator = File.separatorChar
    val indexFile = "index.html"
    /**
     * Placeholder key to value; cleared at the start of each preload before fillReplacements fills
     * it again.
     */
    private val replacements = HashMap<String, Any?>()
    /**
     * Empty unless a subclass sets it in fillReplacements, and an empty value means no asset
     * template is read.
     */
    protected var pendingTemplateDir = ""

    /** Sets the bundled template (pendingTemplateDir) and its replacements; none by default. */
    protected open fun fillReplacements() {
    }

    private fun readTemplate(): String {
        // The !! throws when openAsset returns null; the preload task catches that and reports it
        // through fail.
        val reader = AssetReader.openAsset(activity, "$templateDir$separator$indexFile", false)!!
        return renderTemplate(reader)
    }

    /**
     * Appends "\n" to every line, so the result ends with a newline. It then replaces each
     * "{$key}" with the value's toString. For example, key "title" with value "News" turns every
     * "{$title}" into "News", and a null value becomes "null".
     */
    private fun renderTemplate(reader: BufferedReader): String {
        val sb = StringBuilder()
        var line: String? = reader.readLine()
        while (line != null) {
            sb.append("$line\n")
            line = reader.readLine()
        }
        var result = sb.toString()
        // placeholders in the template have the form {$key}
        for (key in replacements.keys) {
            result = result.replace("{$$key}", replacements[key].toString())
        }
        return result
    }

    private fun templateBaseUrl(): String? {
        if (templateDir.isNullOrEmpty()) return null
        val sep = "$templateDir$separator"
        return "file:///android_asset/templates/$sep"
    }

    protected fun applyPendingDir() {
        this.templateDir = pendingTemplateDir
    }

    /**
     * Only String values are changed: each "$" becomes the entity &#36;, so "US$ 5" is stored as
     * "US&#36; 5". Other values are stored unchanged.
     */
    protected fun setReplacement(key: String, value: Any) {
        var value = value
        if (value is String) {
            value = value.replace("\\$".toRegex(), "&#36;")
        }
        replacements[key] = value
    }

    /**
     * Sets both flags before scheduling, so a work call that follows at once already sees
     * preloading as true and waits.
     */
    override fun loadMedia() {
        Log.info(logger, "[Media #%d] doPreLoad(). name: %s", media.id, media.name)
        preLoadStarted = true
        preloading = true
        val preLoadTask: NamedTask = object : NamedTask("Html Player") {
            override fun doWork() {
                try {
                    // Order matters: the map is cleared so no placeholder survives from an earlier
                    // preload, fillReplacements sets pendingTemplateDir, applyPendingDir copies
                    // it, and only then does readTemplate use templateDir.
                    replacements.clear()
                    fillReplacements()
                    applyPendingDir()
                    if (!templateDir.isNullOrEmpty()) htmlContent = readTemplate()
                } catch (e: Exception) {
                    Log.exception(logger, "Error on media preload", e)
                    fail(e)
                } finally {
                    preloading = false
                }
            }
        }
        TaskScheduler.getInstance().schedule(preLoadTask, "player", 10)
    }




    override fun run() {
        val wv = webView
        try {
            if (wv==null) {
                throw IllegalStateException("webView must be valid")
            }
            // Drops the WebView's cached resources, disk files included, before each load.
            wv.clearCache(true)

            // The inline branch needs no local file. The other branch checks that index.html
            // exists under the base path plus media.folder, but requests it by URL under
            // session.baseUrl, which passes through the client's asset loader.
            if (htmlContent != null) {
                wv.loadDataWithBaseURL(templateBaseUrl(), htmlContent!!, "text/html", "UTF-8", null)
                htmlContent = ""
            } else {
            var path = (AppEnvironment.getBasePath() + media.folder)


            path = path + pathSeparator + indexFileName

            if (!File(path).exists()) {
                throw Exception("Template File not found in file: $path")
            }

            wv.loadUrl(session.baseUrl + "/" + indexFileName)
            }
            wv.pauseTimers()
            wv.resumeTimers()

            // The view starts fully transparent and, when the region animates transitions, turned
            // 90° on the Y axis. Both return to normal over the platform's long animation time.
            val longAnimTime = activity.getResources().getInteger(android.R.integer.config_longAnimTime)
            wv.setAlpha(0f)
            if (region.isAnimateTransition()) wv.setRotationY(90f)
            wv.setBackgroundColor(Color.TRANSPARENT)
            wv.setVisibility(View.VISIBLE)
            wv.animate().alpha(1f).rotationY(0f).setDuration(longAnimTime.toLong()).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    Log.trace(logger, "[Media #%d] using WebView with id #%d (%d x %d) alpha: %s", media.id, (wv.getId()), wv.getWidth(), wv.getHeight(), wv.getAlpha())
                }
            })
            Log.debug(logger, "[Media #%d] - %s Playing on hardware accelerated view: %s", media.id, media.name, wv.isHardwareAccelerated())
            // Fires one second before the session ends, so a durationMillis of 15000 finishes at
            // 14000 ms. Any exception above is wrapped and sent to fail.
            activity.postDelayedSafely({
                Log.info(logger, "[Media #%d] - %s Finishing after %s ms", media.id, media.name, session.durationMillis - 1000)
                if (!finished) {
                    notifyCompletion()
                }
            }, session.durationMillis - 1000)
        } catch (e: Exception) {
            fail(Exception("HtmlTemplatePlayer.run()", e))
        }
    }

    /**
     * Does nothing until webView is set. A true value starts a fade to transparent with a
     * ReleaseListener on this view; false hides it at once and blanks it with about:blank.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        val wv = webView
        if (wv != null) {
            Log.trace(logger, "[Media #%d] releasing WebView with id #%d", media.id, wv.getId())
            val longAnimTime: Int = activity.getResources().getInteger(android.R.integer.config_longAnimTime)
            if (visible) {
                wv.animate().alpha(0f).setDuration(longAnimTime.toLong()).setListener(ReleaseListener(wv))
            } else {
                wv.setVisibility(View.GONE)
                wv.loadUrl("about:blank")
            }
        }
    }

    @Throws(JSONException::class)
    fun buildScreenInfoJson(): JSONObject {
        // Width and height are pixels, dp times density: 960 dp at density 2.0 gives 1920.
        // fontRatio is the inverse of scaledDensity, so 1.5 gives about 0.667.
        val screen: ScreenInfo.Info = ScreenInfo.metrics(activity)
        val width: Int = (screen.widthDp * screen.density).roundToInt()
        val height: Int = (screen.heightDp * screen.density).roundToInt()
        val scaledDensity = 1 / screen.scaledDensity
        val top = JSONObject()
        val config = JSONObject()
        config.put("orientation", if (ScreenInfo.orientation(activity) == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape")
        config.put("width", width)
        config.put("height", height)
        config.put("screenRatio", ScreenInfo.screenRatio(activity))
        config.put("fontRatio", scaledDensity)
        config.put("scaledDensity", screen.scaledDensity)
        config.put("xdpi", screen.xdpi)
        config.put("ydpi", screen.ydpi)
        config.put("os", "android")
        config.put("osVersion", Build.VERSION.SDK_INT)
        config.put("appVersion", Integer.toString(activity.getResources().getInteger(R.integer.app_version_code)))
        config.put("appVersionName", activity.getString(R.string.app_version))
        var locale: Locale? = null
        // From API 24 the first entry of the locale list is used, and before that the single
        // locale field. It is written as language_country, so an empty country leaves a trailing
        // underscore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = activity.getResources().getConfiguration().getLocales().get(0)
        } else {
            locale = activity.getResources().getConfiguration().locale
        }
        if (locale != null) {
            config.put("locale", locale.language + "_" + locale.country)
        }
        val tasks = JSONObject()
        // Adds one entry per scheduler task with a non-null status, holding pending count and
        // running flag as strings; null statuses are left out.
        val taskMap: Map<String, TaskStatus?> = TaskScheduler.getInstance().getTasks()
        for (key in taskMap.keys) {
            val task = JSONObject()
            val ts = taskMap[key]
            if (ts != null) {
                task.put("pending", "" + ts.count)
                task.put("current", "" + ts.isRunning)
                tasks.put(key, task)
            }
        }
        config.put("tasks", tasks)
        // Fixed fields come first, then templateValues and then templateJsonValues. JSONObject.put
        // replaces existing keys, so a later key of the same name overwrites an earlier one.
        val media = JSONObject()
        media.put("count", getIndex())
        media.put("id", this.media.id)
        media.put("name", this.media.name)
        media.put("iteration", getRetryCount())
        media.put("duration", this.media.duration)
        for (key in templateValues.keys) {
            media.put(key, templateValues.get(key))
            Log.trace(logger, "TEMPLATE VALUE: %s: %s", key, templateValues.get(key))
        }
        for (key in templateJsonValues.keys) {
            media.put(key, templateJsonValues.get(key))
            Log.trace(logger, "TEMPLATE VALUE: %s: %s", key, if (templateJsonValues.get(key) != null) templateJsonValues.get(key).toString() else null)
        }
        val template = buildTemplateJson()
        top.put("config", config)
        top.put("media", media)
        top.put("template", template)
        return top
    }

    /**
     * Monta JSON com os campos do template.
     */
    @Throws(JSONException::class)
    fun buildTemplateJson(): JSONObject {
        // The template fields string maps each field name to an object with "value" and "type"; an
        // empty string or "[]" yields an empty object. JSONObject.get throws when "value" is
        // missing, and a non-string "type" fails the cast.
        val json = JSONObject()
        val templateFieldsStr: String = session.templateFields
        if ("" != templateFieldsStr && "[]" != templateFieldsStr) {
            val templateFields = JSONObject(templateFieldsStr)
            val it = templateFields.keys()
            while (it.hasNext()) {
                var key = it.next()
                val field = templateFields.get(key) as JSONObject
                var value: Any? = field["value"]
                if (value != null) {
                    val type = field["type"] as String
                    when (type) {
                        "file", "image", "video" -> {
                            // Example: key "logo" with value "a.png" becomes fieldsUrl +
                            // "/logo/a.png". An empty value becomes null, and put with null
                            // removes the key, so the field is left out.
                            if (value != "") {
                                value = (session.fieldsUrl + "/"
                                        + key + "/" + value)
                            } else value = null
                        }
                        "json" -> value = JSONObject("" + value)
                    }
                    json.put(key, value)
                }
            }
        }
        return json
    }


    /**
     * Used only by run to find and request the downloaded template's entry page.
     */
    val pathSeparator = File.separatorChar
    val indexFileName = "index.html"


    /**
     * Copied into the WebView settings by loadWebView.
     */
    val defaultFontSize = 16


    fun configureWebView(webView: WebView) {
        // Maps three URL path prefixes on session.domain to internal-storage folders: templatePath
        // to the base path plus media.folder, resourcesPath to media.resourcesDirectory, and
        // mediaPath to media.mediaDirectory. Requests that match none of them get a null response
        // and load normally.
        var path = (AppEnvironment.getBasePath() + media.folder)

        //Build multiple handlers for local assets
        val assetLoader: WebViewAssetLoader = WebViewAssetLoader.Builder()
                .setDomain(session.domain)
                .addPathHandler("/${session.templatePath}/", WebViewAssetLoader.InternalStoragePathHandler(activity,
                        File(path)
                ))
                .addPathHandler("/${session.resourcesPath}/", WebViewAssetLoader.InternalStoragePathHandler(activity,
                    File(
                        media.resourcesDirectory)
            ))
                .addPathHandler("/${session.mediaPath}/", WebViewAssetLoader.InternalStoragePathHandler(activity,
                    File(
                        media.mediaDirectory)
                ))
                .build()

                // register the handlers to the WebView Client
        webView.webViewClient = TemplateWebViewClient(assetLoader, this)
        // Logs every console message at debug level, and error-level messages again at error
        // level.
        webView.webChromeClient =  object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                Log.debug(logger, "[Media #%d] - %s: webview message: %s", media.id, media.name,
                        consoleMessage.messageLevel().toString() + " -- " + consoleMessage.message() + " -- From line " +
                                consoleMessage.lineNumber() + " of " + consoleMessage.sourceId())
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Log.error(logger, "[Media #%d] - %s: webview error: %s", media.id, media.name, consoleMessage.message() + " -- From line " +
                            consoleMessage.lineNumber() + " of " + consoleMessage.sourceId())
                }
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                if (request == null) return
                // Grants every requested resource only when the origin's host equals
                // session.domain, ignoring case; every other origin is denied.
                if (request.origin?.host.equals(session.domain, ignoreCase = true)) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }


        }
    }



    /**
     * Name of the global object page script calls to reach JsBridge.
     */
    val jsInterfaceName = "OBLALIX"

    /**
     * The view starts GONE so that run can show it with its fade-in. Key events go to the
     * activity: key up with the listener's key code, key down with the event's key code. Other
     * actions return false so the WebView handles them.
     */
    fun createWebView(id: Int): WebView {
        Log.trace(logger, "[Media #%d] creating WebView with id #%d", media.id, id)
        val webView = WebView(activity)
        webView.setId(id)
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        webView.setHorizontalScrollBarEnabled(false)
        webView.setVerticalScrollBarEnabled(false)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true //LocalStorage
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        webView.setInitialScale(100)
        webView.setVisibility(View.GONE)
        webSettings.mediaPlaybackRequiresUserGesture = false
        webView.setOnKeyListener(View.OnKeyListener({ _, i, event ->
            if (event.action == KeyEvent.ACTION_UP) activity.onKeyUp(i, event)
            else if (event.action == KeyEvent.ACTION_DOWN) activity.onKeyDown(event.keyCode, event)
            else false
        }))
        return webView
    }


    inner class JsBridge {
        @JavascriptInterface
        fun playAudio(audioPath: String): Boolean {
            // Every occurrence of session.baseUrl in audioPath is swapped for the local template
            // folder. Each call creates its own MediaPlayer and prepares it synchronously. It
            // returns true once playback starts, or false after releasing the player on any error.
            val path = (AppEnvironment.getBasePath() + media.folder)
            //substitui a URL base pelo caminho local do template
            Log.debug(logger, "playing audio: %s", audioPath)
            val newAudioPath = audioPath.replace(session.baseUrl, path)
            Log.info(logger, "playing audio (final path): %s", newAudioPath)
            val player = MediaPlayer()
            return try {
                player.setDataSource(newAudioPath)
                // Releases the player when the clip ends, so finished clips free their resources.
                player.setOnCompletionListener(MediaPlayer.OnCompletionListener { mp -> releasePlayer(mp) })
                player.prepare()
                player.start()
                true
            } catch (e: Exception) {
                Log.exception(logger, "Error playing audio: %s", e, newAudioPath)
                releasePlayer(player)
                false
            }
        }

        fun releasePlayer(mp: MediaPlayer) {
            mp.release()
        }

        @JavascriptInterface
        fun complete() {
            // Set before notifying, so the scheduled finish in run does not report completion a
            // second time.
            finished = true
            notifyCompletion()
        }

        @JavascriptInterface
        fun error(message: String) {
            // Also blocks the scheduled finish, so a failed template is not later reported as
            // completed.
            finished = true
            fail(TemplateError(message))
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun getData(): String {
            return getCachedJson().toString()
        }
    }

    @Throws(JSONException::class)
    private fun getCachedJson(): JSONObject {
        // cachedJson is private and nothing here clears it, so the first build lasts for this
        // player's lifetime.
        if (cachedJson == null) {
            cachedJson = buildScreenInfoJson()
        }
        return cachedJson!!
    }

    /**
     * Merged into the media section of the bridge JSON; it must be filled before script first
     * calls getData.
     */
    val templateValues = HashMap<String, Any>()
    val templateJsonValues = HashMap<String, JSONObject>()

    private var cachedJson: JSONObject? = null

    /**
     * Stored as given, with no escaping, unlike putTemplateValue.
     */
    fun putJsonValue(key: String, value: JSONObject) {
        templateJsonValues.put(key, value)
    }

    /**
     * Strings get each "$" turned into &#36;, and any Iterable becomes a JSONArray, so listOf("a",
     * "b") is stored as ["a","b"]. A String is not Iterable, so the two branches never both apply.
     */
    fun putTemplateValue(key: String, value: Any) {
        var value = value
        if (value is String) {
            value = value.replace("\\$".toRegex(), "&#36;")
        }
        if (value is Iterable<*>) {
            val array = JSONArray()
            for (item in value) {
                array.put(item)
            }
            value = array
        }
        templateValues.put(key, value)
    }

    /**
     * Blocks the calling thread while polling, then hands loadWebView to the UI thread, which is
     * required because views may only be touched there.
     */
    override fun work() {
        Log.info(logger, "[Media #%d] doPrepare(). preLoadStarted: %s", media.id, preLoadStarted)
        if (!preLoadStarted) {
            Log.info(logger, "[Media #%d] preloading on prepare phase", media.id)
            preload()
        }
        // wait for the background preload task to finish
        while (preloading) {
            Thread.sleep(100)
        }
        activity.runOnUiThread(Runnable { loadWebView(this@HtmlTemplatePlayer) })
    }

    companion object {
        /**
         * Reuses a WebView with the region's next id when the parent already has one, bringing it
         * to the front; otherwise it creates one and adds it. The bridge is removed before being
         * added, so a reused view binds only to this player. Any exception goes to fail, and
         * notifyPrepared is then never called.
         */
        private fun loadWebView(vt: HtmlTemplatePlayer) {
            try {
                vt.beforeLoad()
                val parent = vt.region.view as ViewGroup
                var wv: WebView?
                val id = vt.region.nextHtmlViewId()
                wv = parent.findViewById<WebView>(id)
                if (wv == null) {
                    wv = vt.createWebView(id)
                    parent.addView(wv)
                } else {
                    wv.bringToFront()
                }
                vt.configureWebView(wv)
                wv.removeJavascriptInterface(vt.jsInterfaceName)
                wv.addJavascriptInterface(vt.JsBridge(), vt.jsInterfaceName)
                val wsettings = wv.settings
                if (vt.region.view == null) {
                    throw IllegalStateException("View must be valid")
                }
                wsettings.defaultFontSize = vt.defaultFontSize
                wv.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                // Stored before notifyPrepared so that run finds the view.
                vt.webView = wv
                vt.notifyPrepared()
            } catch (e: Exception) {
                Log.exception(vt.logger, "[Media #%d] PreLoading HTML Media", e, vt.media.id)
                vt.fail(e)
            }
        }

        /**
         * Routes load errors and renderer crashes to the owner's fail, serves requests through the
         * asset loader, and loads every navigation in the same view.
         */
        class TemplateWebViewClient(
            private val assetLoader: WebViewAssetLoader,
            private val owner: HtmlTemplatePlayer,
        ) : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                val e: Error = Error("" + errorCode + " - " + description + " - " + failingUrl)
                owner.fail(e)
            }

            /**
             * Returning true tells the system the app handled the renderer's loss, so the app
             * process is not killed.
             */
            override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
                owner.fail(Exception("Webview Crashed (onRenderProcessGone)"))
                return true
            }

            override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent) {
                if (event.action == KeyEvent.ACTION_UP) {
                    owner.activity.onKeyUp(event.keyCode, event)
                } else if (event.action == KeyEvent.ACTION_DOWN) {
                    owner.activity.onKeyDown(event.keyCode, event)
                }
                super.onUnhandledKeyEvent(view, event)
            }

            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                return assetLoader.shouldInterceptRequest(request.url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            /**
             * Older string-based overload, kept so requests still go through the asset loader
             * there.
             */
            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                return assetLoader.shouldInterceptRequest(Uri.parse(url))
            }
        }
    }
}
