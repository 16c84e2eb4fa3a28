/*
 * When an attached animation ends, hides the WebView and loads a blank page into it.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.webkit.WebView

internal class ReleaseListener(private val view: WebView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        // Replaces the shown page only after the view is already hidden.
        view.loadUrl("about:blank")
    }
}
