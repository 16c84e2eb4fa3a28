package unnamed

/** The terminal's project as the descriptor gives it (`project`). */
data class Account(
    var id: Int = 0,
    var name: String? = null,
    var key: String? = null,
    var igToken: String? = null,
    var fbToken: String? = null,
    var tags: Map<String, String> = emptyMap()
)
