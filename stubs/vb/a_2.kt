// Stand-in for the floating-window library's show pattern (the app calls it under this shortened
// name; the library is not on the registry).
package vb

enum class a_2 {
    /** The window belongs to the current activity's content and goes with it. */
    CURRENT_ACTIVITY
}
