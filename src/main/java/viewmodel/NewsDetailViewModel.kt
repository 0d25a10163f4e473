package viewmodel

import androidx.lifecycle.ViewModel

/** The news detail page's view model (the page keeps its state in the activity). */
class NewsDetailViewModel : ViewModel()
