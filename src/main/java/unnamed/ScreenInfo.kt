/*
 * Reports display facts for a template page: its size in dp, densities, dpi, orientation and
 * aspect ratio. Each call reads them again from the context's resources.
 */
package unnamed

import android.content.Context

/** The screen as a template page is told of it. */
object ScreenInfo {
    class Info(val widthDp: Float, val heightDp: Float, val density: Float, val scaledDensity: Float, val xdpi: Float, val ydpi: Float)

    @JvmStatic
    fun metrics(context: Context): Info {
        /**
         * For example, 1920 pixels wide at density 2.0 gives a widthDp of 960.
         */
        val metrics = context.resources.displayMetrics
        @Suppress("DEPRECATION")
        return Info(metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density, metrics.density,
            metrics.scaledDensity, metrics.xdpi, metrics.ydpi)
    }

    /**
     * Returns the Configuration orientation constant, such as ORIENTATION_PORTRAIT or
     * ORIENTATION_LANDSCAPE.
     */
    @JvmStatic
    fun orientation(context: Context): Int = context.resources.configuration.orientation

    /** Width over height. */
    @JvmStatic
    fun screenRatio(context: Context): Float {
        val metrics = context.resources.displayMetrics
        // This is float division, so 1920 by 1080 gives about 1.78.
        return metrics.widthPixels.toFloat() / metrics.heightPixels
    }
}
