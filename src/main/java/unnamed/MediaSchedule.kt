package unnamed

import java.util.Date

/** A playlist item: the media it plays, the dates it is valid between and its time windows. */
data class MediaSchedule(
    var mediaId: Int = 0,
    var start: Date? = null,
    var end: Date? = null,
    var schedules: List<TimeWindow>? = null,
    var itemsToPlay: Int = 0
)
