package unnamed

/** A playlist of the descriptor: its items are [MediaSchedule]s, played in order or shuffled. */
data class Playlist(
    var id: Int = 0,
    var name: String? = null,
    var description: String? = null,
    var items: List<MediaSchedule> = emptyList(),
    var shuffle: Boolean = false
)
