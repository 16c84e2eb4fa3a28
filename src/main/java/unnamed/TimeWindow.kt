package unnamed

import java.util.Calendar
import java.util.Date

/**
 * A daily time window: from [start] to [end] (times of day; either may be open) on the given
 * [days] (1 = Monday … 7 = Sunday; none means every day).
 */
class TimeWindow {
    var start: Date? = null
    var end: Date? = null
    var days: List<Int> = emptyList()

    /** True when the date falls on one of the days, at or after the start and before the end. */
    fun contains(date: Date): Boolean {
        val calendar = Calendar.getInstance().apply { time = date }
        if (days.isNotEmpty() && isoDay(calendar) !in days) {
            return false
        }
        val time = secondOfDay(calendar)
        // Start is inclusive and end exclusive; an end before the start matches nothing, as no
        // window crosses midnight.
        return (start == null || time >= secondOfDay(start!!)) && (end == null || time < secondOfDay(end!!))
    }

    /** The next time, from now on, that the window starts. */
    fun getDate(): Date {
        val now = Calendar.getInstance()
        val next = Calendar.getInstance()
        next.set(Calendar.HOUR_OF_DAY, 0)
        next.set(Calendar.MINUTE, 0)
        next.set(Calendar.SECOND, 0)
        next.set(Calendar.MILLISECOND, 0)
        // Only start's time of day counts; its date is ignored.
        next.add(Calendar.SECOND, start?.let { secondOfDay(it) } ?: 0)
        // Moves a day at a time past today's start if it has gone, then on to an allowed day.
        while (next.before(now) || (days.isNotEmpty() && isoDay(next) !in days)) {
            next.add(Calendar.DAY_OF_MONTH, 1)
        }
        return next.time
    }

    /**
     * Calendar counts Sunday as 1; Monday 2 gives (2+5)%7+1 = 1, and Sunday 1 gives 7.
     */
    private fun isoDay(calendar: Calendar) = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1

    private fun secondOfDay(calendar: Calendar) =
        calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)

    private fun secondOfDay(date: Date) = secondOfDay(Calendar.getInstance().apply { time = date })

    override fun toString() = "TimeWindow(start=$start, end=$end, days=$days)"
}
