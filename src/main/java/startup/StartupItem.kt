package startup

import android.view.ViewGroup
import androidx.core.splashscreen.SplashScreenViewProvider

/** Where the launch flow draws: the splash container, and the system splash view when the flow starts from it. */
class StartupItem(val container: ViewGroup, val splashProvider: SplashScreenViewProvider? = null)
