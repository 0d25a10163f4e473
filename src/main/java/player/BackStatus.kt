package player

/** What the player's back button does: close (release) the player, go back a page, or nothing (hidden). */
enum class BackStatus { CLOSE, BACK, HIDDEN }
