package unnamed

import android.content.Context

/** The screen layout of the terminal: its size and regions, keyed by region id. */
data class Channel(
    var name: String? = null,
    var regions: Map<Int, RegionDescriptor> = emptyMap(),
    var id: Int = 0,
    var width: Int = 0,
    var height: Int = 0
) {
    companion object companion {
        /** For a descriptor with no channel: one full-screen region playing the terminal's playlist. */
        fun applyDefault(context: Context, terminal: TerminalDescriptor) {
            val metrics = context.resources.displayMetrics
            // playlistId is null when the terminal has no playlists. Region 1 covers the whole
            // display.
            val region = RegionDescriptor(id = 1, w = metrics.widthPixels, h = metrics.heightPixels,
                playlistId = terminal.playlists.keys.firstOrNull() as Int?)
            // Replaces any channel the terminal already had; the channel id is 0.
            terminal.channel = Channel("default", mapOf(region.id to region), 0, metrics.widthPixels, metrics.heightPixels)
        }
    }
}
