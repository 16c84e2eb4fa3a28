package unnamed

import java.util.Date

/** A media of the descriptor (`medias`). */
data class MediaData(
    var id: Int = 0,
    var type: MediaType = MediaType.MESSAGE,
    var name: String? = null,
    var modified: String? = null,
    var modifiedDate: Date? = null,
    var description: String? = null,
    var size: Long = 0L,
    var duration: Long = 0L,
    var templateId: Int? = null,
    var internetRequired: Boolean = false,
    var active: Boolean = true,
    var valid: Boolean = true,
    var downloadSize: Long = 0L,
    var hash: String? = null
)
