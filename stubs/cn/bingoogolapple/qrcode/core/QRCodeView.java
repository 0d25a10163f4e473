// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple:bga-qrcode-core, served by no registry here).
// The camera is a device and is not rebuilt: the camera and spotting calls only keep the scan box shown or
// hidden. Decoding a picture (decodeQRCode) is real work, done by ZXingView with com.google.zxing:core;
// as in the library, the result reaches the delegate on the main thread (null when no code is found).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class QRCodeView extends RelativeLayout {
    protected final ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    protected boolean mSpotAble;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK); // where the camera preview would be
        mScanBoxView = new ScanBoxView(context, attrs);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void hiddenScanRect() {
        mScanBoxView.setVisibility(GONE);
    }

    /** Opens the camera preview (a device: not rebuilt). */
    public void startCamera() {
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
    }

    public void startSpot() {
        mSpotAble = true;
        startCamera();
    }

    public void stopSpot() {
        mSpotAble = false;
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        hiddenScanRect();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Decodes the QR code in the picture at picturePath and hands its text (or null) to the delegate. */
    public void decodeQRCode(String picturePath) {
        Bitmap bitmap = decodeAbleBitmap(picturePath);
        String text = bitmap == null ? null : processBitmapData(bitmap);
        mainHandler.post(() -> {
            if (mDelegate != null) mDelegate.onScanQRCodeSuccess(text);
        });
    }

    /** The picture scaled down to at most about 400 px on its long side, as the library reads it. */
    private static Bitmap decodeAbleBitmap(String picturePath) {
        if (picturePath == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(picturePath, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 400);
        options.inJustDecodeBounds = false;
        return decode(picturePath, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    protected abstract String processBitmapData(Bitmap bitmap);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
