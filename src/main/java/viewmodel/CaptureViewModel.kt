package viewmodel

import androidx.lifecycle.ViewModel

/** The scanner screen's view model: the screen keeps no state of its own beyond its views. */
class CaptureViewModel : ViewModel()
