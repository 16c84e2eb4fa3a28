package unnamed

import android.app.Activity
import android.util.DisplayMetrics

/** The screen's size in pixels; with [real], the whole display, bars included. */
class ScreenMetrics(val width: Int, val height: Int) {
    companion object {
        /**
         * JvmOverloads lets Java call forActivity(activity), with real defaulting to false.
         */
        @JvmStatic
        @JvmOverloads
        fun forActivity(activity: Activity, real: Boolean = false): ScreenMetrics {
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            val display = activity.windowManager.defaultDisplay
            // getMetrics leaves out system decorations such as the navigation bar; getRealMetrics
            // covers the whole display.
            @Suppress("DEPRECATION")
            if (real) display.getRealMetrics(metrics) else display.getMetrics(metrics)
            return ScreenMetrics(metrics.widthPixels, metrics.heightPixels)
        }
    }
}

/** A date and time as the exhibitions give them. */
fun formatDateTime(date: java.util.Date): String = DateFormats.modifiedFormat().format(date)
