package unnamed

/** One region of a channel: its place in channel coordinates and the playlist it plays. */
data class RegionDescriptor(
    var id: Int = 0,
    var x: Int = 0,
    var y: Int = 0,
    var z: Int = 0,
    var w: Int = 0,
    var h: Int = 0,
    var playlistId: Int? = null,
    var animateTransition: Boolean = false
)
