/*
 * Drives the scanner module end to end under Robolectric. Each test boots the app host and opens
 * the capture screen, either through its in-app route or through the registered scan service. It
 * then feeds the screen a picked picture, a permission answer, a click or a brightness report.
 * Pictures are real QR bitmaps saved as a PNG in the cache directory, so decoding runs on actual
 * pixels. Results are read back from the scan record store, the next started intent, dialogs,
 * toasts and the shared callback holder, which boot empties so no callback outlives its test.
 */
package com.zenbefen.android.comp_scan

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.zenbefen.android.app.weinan.start.AppHost
import com.zenbefen.android.lib_room.entity.ScanRecordInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import permission.PermissionGroups
import records.ScanRecordStore
import scanapi.ScanCallbackHolder
import scanapi.ScanServiceRegistry
import scheme.SchemeHandler
import java.io.File
import java.time.Duration

/** Pictures are made and decoded for real, so Robolectric draws with its native graphics. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {
    /**
     * Replaced in every boot; its app is the context for links, permission grants and the cache
     * directory the pictures are written to.
     */
    private lateinit var host: AppHost

    @Before
    fun boot() {
        // Booted before anything else, because the link handler, scan service and record store are
        // all reached through it.
        host = AppHost().boot()
        // The holder is static and outlives a test, so a callback set by a scan-service test would
        // still be there when the next test opens the scanner by link, where none is expected.
        ScanCallbackHolder.callback = null
        // the picker ignores a second open within 600 ms of its clock, which restarts with each test
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1000L)
    }

    /**
     * Grants go to the application's shadow, so the scanner's checks see them; tests that grant
     * nothing get the scanner's permission dialog instead.
     */
    private fun grant(vararg permissions: String) = shadowOf(host.app).grantPermissions(*permissions)

    /** The scanner as an in-app link opens it (no callback): its route path. */
    private fun openScanner(): HogeCaptureActivity {
        // Opening through the route gives the scanner no caller, so decoded texts are opened
        // rather than handed back.
        SchemeHandler.handle("/scan/ScanStyle1", host.app)
        // Lets the navigation run; the last reached page must be the capture screen or the cast
        // below throws.
        host.follow(Duration.ofMillis(200))
        return host.reached.last() as HogeCaptureActivity
    }

    /**
     * Returns the path of a 240×240 white PNG; with text, that text's QR matrix is painted black
     * onto it, and with null the picture stays blank so decoding finds no code.
     */
    private fun picture(text: String?): String {
        val bmp = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        if (text != null) {
            // The matrix is requested at exactly the bitmap's size, so each (x, y) in 0..239 maps
            // onto one pixel.
            val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
            for (x in 0 until 240) for (y in 0 until 240) if (m[x, y]) bmp.setPixel(x, y, Color.BLACK)
        }
        // Every call overwrites the same picked.png, so only the latest picture exists.
        val f = File(host.app.cacheDir, "picked.png")
        // PNG at quality 100 loses nothing, keeping the black and white modules exact for the
        // decoder.
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f.path
    }

    /** "相册": the picker opens over the scanner, the user picks [path], the picker closes. */
    private fun pick(capture: HogeCaptureActivity, path: String) {
        // The album button must start the picker; reading nextStartedActivity consumes that
        // intent, so the tests' later reads see only what the scanner starts after decoding.
        capture.findViewById<View>(R.id.scan_photo).performClick()
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // The pause before the result and the resume after it follow the picker covering the
        // scanner and closing, so the scanner gets the result in the same lifecycle state as on a
        // device.
        instrumentation.callActivityOnPause(capture)
        // The result goes through the picker's global listener as a single LocalMedia whose
        // realPath is the picture.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { realPath = path }))
        instrumentation.callActivityOnResume(capture)
        // Runs whatever the scanner posts to the main thread while decoding and acting on the
        // text.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pickedCodeIsStoredAndOpened() {
        // A web address with no caller is recorded once and handed to a view intent, and the
        // scanner stays open.
        grant(*PermissionGroups.cameraPermissions(), *PermissionGroups.storagePermissions())
        val capture = openScanner()
        pick(capture, picture("https://example.com/item?id=7"))
        assertEquals("https://example.com/item?id=7", ScanRecordStore.getAll().single().content)
        val opened = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/item?id=7", opened.dataString)
        assertFalse(capture.isFinishing)
    }

    @Test
    fun inAppLinkIsHandledByTheGuardAndClosesTheScanner() {
        grant(*PermissionGroups.cameraPermissions(), *PermissionGroups.storagePermissions())
        val capture = openScanner()
        // A text in the app's own link scheme goes to the news detail activity by class name
        // instead of a view intent, and this time the scanner closes.
        pick(capture, picture("hmas://news_detail/NewsInfoStyle1?id=3"))
        assertEquals("com.zenbefen.android.mod_newsdetail.NewsDetailActivity", shadowOf(host.app).nextStartedActivity.component!!.className)
        assertTrue(capture.isFinishing)
    }

    @Test
    fun callerOfTheScanServiceGetsTheText() {
        grant(*PermissionGroups.cameraPermissions(), *PermissionGroups.storagePermissions())
        var got: String? = null
        // Scanning through the service sets the callback, which gets the decoded text.
        ScanServiceRegistry.get()!!.scan(host.app) { got = it }
        host.follow(Duration.ofMillis(200))
        val capture = host.reached.last() as HogeCaptureActivity
        pick(capture, picture("TICKET-42"))
        assertEquals("TICKET-42", got)
        assertEquals("TICKET-42", ScanRecordStore.getAll().single().content)
        // With a caller the text goes only to it: it is still recorded, nothing is started, the
        // scanner closes and the holder is emptied.
        assertNull(shadowOf(host.app).nextStartedActivity)
        assertTrue(capture.isFinishing)
        assertNull(ScanCallbackHolder.callback)
    }

    @Test
    fun pictureWithoutCodeAsksForAnother() {
        grant(*PermissionGroups.cameraPermissions(), *PermissionGroups.storagePermissions())
        // A blank picture gives a toast asking for another picture and records nothing.
        pick(openScanner(), picture(null))
        assertEquals("图片无法识别，请重新选择", ShadowToast.getTextOfLatestToast())
        assertTrue(ScanRecordStore.getAll().isEmpty())
    }

    @Test
    fun refusedCameraClosesTheScanner() {
        // Nothing is granted, so opening shows the scanner's explanation dialog before any system
        // request.
        val capture = openScanner()
        assertEquals(1, ShadowDialog.getShownDialogs().size) // asked once, though both create and resume start the camera
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(capture).lastRequestedPermission
        // The scanner asks with request code 0 for the camera alone; answering that code with a
        // denial is what closes it.
        assertEquals(0, asked.requestCode)
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions.single())
        capture.onRequestPermissionsResult(0, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(capture.isFinishing)
    }

    @Test
    fun allowedCameraIsAskedForOnceAndThePickerAsksItself() {
        val capture = openScanner()
        // Presses the positive button of whichever dialog was shown last.
        fun accept() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Drains every activity the scanner started for a result and keeps the codes of system
        // permission requests, so each call reports only requests made since the previous call.
        fun systemRequests() = generateSequence { shadowOf(capture).nextStartedActivityForResult }
            .filter { it.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" }.map { it.requestCode }.toList()
        accept()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0), systemRequests()) // the scanner's own, answered below
        grant(Manifest.permission.CAMERA)
        capture.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertFalse(capture.isFinishing)
        // "相册": the picker asks for the pictures itself
        capture.findViewById<View>(R.id.scan_photo).performClick()
        accept()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
        // With the camera granted, the album click shows the picker's own dialog and opens the
        // picker, while the scanner starts no permission request of its own.
        assertEquals(emptyList<Int>(), systemRequests())
    }

    @Test
    fun backHandsAnEmptyResult() {
        // Only the camera is granted, which is all the quit path needs.
        grant(*PermissionGroups.cameraPermissions())
        var got: String? = null
        ScanServiceRegistry.get()!!.scan(host.app) { got = it }
        host.follow(Duration.ofMillis(200))
        val capture = host.reached.last() as HogeCaptureActivity
        // Quitting with a waiting caller hands it the empty string, not null, and closes the
        // scanner.
        capture.findViewById<View>(R.id.scan_quit).performClick()
        assertEquals("", got)
        assertTrue(capture.isFinishing)
    }

    @Test
    fun darkTipIsAddedOnceAndRemoved() {
        grant(*PermissionGroups.cameraPermissions())
        val capture = openScanner()
        val box = capture.findViewById<ZXingView>(R.id.zxingview).scanBoxView
        val tip = host.app.getString(R.string.scan_tip)
        // Two dark reports in a row add the warning line only once; a bright report restores the
        // plain tip.
        capture.onCameraAmbientBrightnessChanged(true)
        capture.onCameraAmbientBrightnessChanged(true)
        assertEquals("$tip\n环境过暗，请打开闪光灯", box.tipText)
        capture.onCameraAmbientBrightnessChanged(false)
        assertEquals(tip, box.tipText)
    }

    @Test
    fun recordsAreListedOpenedDeletedAndCleared() {
        grant(*PermissionGroups.cameraPermissions())
        val now = System.currentTimeMillis()
        // One day in milliseconds: 24 × 3 600 000 = 86 400 000.
        val day = 24 * 3600_000L
        // Records 3, 1, 2 and 40 days old; the list shows the first three newest first (1, 2, 3
        // days), and the 40-day record is not listed.
        listOf(3 to "文本甲", 1 to "https://example.com/c", 2 to "文本乙", 40 to "过期").forEach { (daysAgo, text) ->
            ScanRecordStore.add(ScanRecordInfo(now - daysAgo * day, text))
        }
        val capture = openScanner()
        capture.findViewById<View>(R.id.scan_records).performClick()
        host.follow(Duration.ofMillis(300))
        val records = host.reached.last() as HogeScanRecordsActivity
        val list = records.findViewById<RecyclerView>(R.id.rv_scan_records_list)
        val empty = records.findViewById<View>(R.id.cl_empty_view)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.scan_record_content).text.toString() }
        assertEquals(listOf("https://example.com/c", "文本乙", "文本甲"), rows())
        assertEquals(View.GONE, empty.visibility)

        // Clicking the second row shows that row's full text in a dialog.
        list.getChildAt(1).performClick()
        val shown = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("文本乙", shown.findViewById<TextView>(android.R.id.message)!!.text.toString())
        shown.dismiss()

        // Deleting the first row leaves two records in the store; the 40-day record is gone from
        // it as well, and the adapter also counts 2.
        list.getChildAt(0).findViewById<View>(R.id.scan_record_delete).performClick()
        assertEquals(listOf("文本乙", "文本甲"), ScanRecordStore.getAll().map { it.content })
        assertEquals(2, list.adapter!!.itemCount)

        // Clearing asks first; the positive button empties the store, shows the toast, shows the
        // empty view and removes every row.
        records.findViewById<View>(R.id.scan_records_clear).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("扫码记录已清空", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(0, list.childCount)
        assertTrue(ScanRecordStore.getAll().isEmpty())

        // Reopening the records page after the clear shows the empty view straight away.
        capture.findViewById<View>(R.id.scan_records).performClick()
        host.follow(Duration.ofMillis(300))
        assertEquals(View.VISIBLE, host.reached.last().findViewById<View>(R.id.cl_empty_view).visibility)
    }
}
