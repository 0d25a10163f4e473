package scanapi

import android.content.Context

/** Opens the QR scanner for a caller (the web bridge's scanQRCode, the mini-program module). */
interface ScanService {
    /** Opens the scanner; [callback] gets the scanned text, or "" when the user leaves without one. */
    fun scan(context: Context, callback: (String) -> Unit)
}

/** Where the scanner component registers its [ScanService] for the modules that cannot name it. */
object ScanServiceRegistry {
    private var service: ScanService? = null

    fun register(service: ScanService) {
        this.service = service
    }

    fun get(): ScanService? = service
}
