package od

/** Full-screen video size: 50%, 75% or 100% of the screen keeping the ratio, or the whole screen. */
enum class ScaleSize { SCALE_SIZE_50, SCALE_SIZE_75, SCALE_SIZE_100, SCALE_SIZE_FULL }
