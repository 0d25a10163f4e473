package viewmodel

import androidx.lifecycle.ViewModel

/** The scan records screen's view model: the records are read from the store by the screen. */
class ScanRecordsViewModel : ViewModel()
