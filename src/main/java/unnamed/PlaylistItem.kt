package unnamed

/** A template entry: of the descriptor (`templates`) and of a template's own template.json. */
data class PlaylistItem(
    var id: Int = 0,
    var name: String? = null,
    var description: String? = null,
    var modified: String? = null,
    var size: Long = 0L,
    var responsive: Boolean = false
)
