package viewmodel

import androidx.lifecycle.ViewModel

/** The deep-link trampoline's view model: the screen holds no state. */
class SplashViewModel : ViewModel()
