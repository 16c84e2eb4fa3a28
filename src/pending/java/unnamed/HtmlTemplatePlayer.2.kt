package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import java.io.BufferedReader
import java.io.File

import tv.oblalix.OblaLixActivity

abstract class HtmlTemplatePlayer(worker: BasePlayer, listener: Player.Listener, activity: OblaLixActivity, region: ScreenRegion, index: Int) : Player(worker, listener, activity, region, index) {
    var templateDir: String? = null
    var htmlContent: String? = null
    var webView: WebView? = null
    var finished = false

    private var preloading = false
    private var preLoadStarted = false

    private val defaultFontSize = 16
    val separator = File.separatorChar
    val indexFile = "index.html"
    private val replacements = HashMap<String, Any?>()
    protected var pendingTemplateDir = ""
    protected abstract fun fillReplacements()
    private fun createWebView(id: Int): WebView {
        LogUtils.info(logger2, "[Media #%d] creating WebView with id #%d", media.id, id )
        val webView = WebView(activity)
        webView.id = id
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        webView.setInitialScale(100)

        webView.visibility = View.GONE
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                val e = Error("$errorCode - $description - $failingUrl")
                fail(e)
            }

            override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent) {
                if (event.action == KeyEvent.ACTION_UP) {
                    activity.onKeyUp(event.keyCode, event)
                } else if (event.action == KeyEvent.ACTION_DOWN) {
                    activity.onKeyDown(event.keyCode, event)
                }
                super.onUnhandledKeyEvent(view, event)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
        settings.mediaPlaybackRequiresUserGesture = false
        webView.setOnKeyListener label@ { _: View, keyCode: Int, event: KeyEvent ->
            if(event.action == KeyEvent.ACTION_UP) {
                return@label activity.onKeyUp(keyCode, event)
            } else if(event.action == KeyEvent.ACTION_DOWN) {
                return@label activity.onKeyDown(event.keyCode, event)
            }
            return@label false
        }
        return webView
    }

    private fun readTemplate(): String {
        val reader = AssetReader.openAsset(activity, "$templateDir$separator$indexFile", false)!!
        return renderTemplate(reader)
    }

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

    private fun templateBaseUrl(): String {
        val sep = "$templateDir$separator"
        return "file:///android_asset/templates/$sep"
    }

    protected fun applyPendingDir() {
        this.templateDir = pendingTemplateDir
    }

    protected fun setReplacement(key: String, value: Any) {
        var value = value
        if (value is String) {
            value = value.replace("\\$".toRegex(), "&#36;")
        }
        replacements[key] = value
    }

    override fun run() {
        val startTime = System.currentTimeMillis()
        try {
            if (webView == null) {
                throw IllegalStateException("webView must be valid")
            }
            if (htmlContent == null) {
                throw Exception("html must be valid at this point")
            }
            val baseUrl = templateBaseUrl()
            webView!!.clearCache(true)
            webView!!.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null)
            htmlContent = ""
            webView!!.pauseTimers()
            webView!!.resumeTimers()
            val animationTime = activity.resources.getInteger(android.R.integer.config_longAnimTime)
            webView!!.alpha = 0f
            if (region.isDescriptorEnabled) {
                webView!!.rotationY = 90f
            }
            webView!!.setBackgroundColor(Color.TRANSPARENT)
            webView!!.visibility = View.VISIBLE
            webView!!
                    .animate()
                    .alpha(1f)
                    .rotationY(0f)
                    .setDuration(animationTime.toLong())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            LogUtils.info(logger2, "[Media #%d] using WebView with id #%d (%d x %d) alpha: %s", media.id, webView!!.id, webView!!.width, webView!!.height, webView!!.alpha)
                        }
                    })
            val endTime = System.currentTimeMillis()
            LogUtils.debug(logger2, "[Media #%d] - %s Playing on hardware accelerated view: %s", media.id, media.name, webView!!.isHardwareAccelerated)
            activity.postDelayedSafely({
                LogUtils.trace(logger2, "[Media #%d] - %s Finishing after %s ms", media.id, media.name, (worker as BasePlayer).playDuration - 1000)
                if (!finished) {
                    notifyCompletion()
                }
            }, (worker as BasePlayer).playDuration - 1000)
        } catch (e: Exception) {
            fail(Exception("HtmlTemplatePlayer.run()", e))
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        val webView = webView
        if (webView != null) {
            LogUtils.info(logger2, "[Media #%d] releasing WebView with id #%d", media.id, webView.id)
            val animationTime = activity.resources.getInteger(android.R.integer.config_longAnimTime)
            if (isVisible) {
                webView
                        .animate()
                        .alpha(0f)
                        .setDuration(animationTime.toLong())
                        .setListener(ReleaseListener(webView))
            } else {
                webView.visibility = View.GONE
                webView.loadUrl("about:blank")
            }
        }
    }

    override fun loadMedia() {
        LogUtils.info(logger2, "[Media #%d] doPreLoad(). name: %s", media.id, media.name)
        preLoadStarted = true
        preloading = true
        val preLoadTask: NamedTask = object : NamedTask("Html Player") {
            override fun run() {
                try {
                    replacements.clear()
                    fillReplacements()
                    applyPendingDir()
                    htmlContent = readTemplate()
                } catch (e: Exception) {
                    LogUtils.error(logger2, "Error on media preload", e)
                    fail(e)
                } finally {
                    preloading = false
                }
            }
        }
        TaskScheduler.getInstance().schedule(preLoadTask, "playerDescriptor", 10)
    }

    override fun work() {
        LogUtils.info(logger2, "[Media #%d] doPrepare(). preLoadStarted: %s", media.id, preLoadStarted)
        if (!preLoadStarted) {
            LogUtils.info(logger2, "[Media #%d] preloading on prepare phase", media.id)
            preload()
        }
        // wait for the background preload task to finish
        while (preloading) {
            Thread.sleep(100)
        }
        activity.runOnUiThread {
            val startTime = System.currentTimeMillis()
            try {
                val rl = region.view as ViewGroup
                val htmlViewId = region.htmlViewId
                var wv = rl.findViewById<View>(htmlViewId) as WebView?
                if (wv == null) {
                    wv = createWebView(htmlViewId)
                    rl.addView(wv)
                } else {
                    wv.bringToFront()
                }
                val s = wv.settings
                if (region.view == null) {
                    throw IllegalStateException("View must be valid")
                }
                s.defaultFontSize = defaultFontSize
                wv.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                val endTime = System.currentTimeMillis()
                webView = wv
                notifyPrepared()
            } catch (e: Exception) {
                LogUtils.warn(logger2, "[Media #%d] PreLoading HTML Media", e, media.id)
                fail(e)
            }
        }
    }
}
