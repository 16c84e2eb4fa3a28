/*
 * Takes a YouTube player view off the screen once its animation ends, by setting it to GONE and
 * then detaching it from its parent ViewGroup.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class HideOnEndListener(private val view: YouTubePlayerView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        val parent = view.parent as ViewGroup
        parent.removeView(view)
    }
}
