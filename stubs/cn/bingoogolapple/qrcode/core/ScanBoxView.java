// Stand-in for BGAQRCode's ScanBoxView (cn.bingoogolapple:bga-qrcode-core, served by no registry here): the
// scan frame with the tip text under it. The tip comes from the scanner's attribute qrcv_qrCodeTipText.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ScanBoxView extends View {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mTipText;

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context);
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue(APP_NS, "qrcv_qrCodeTipText", 0);
            mTipText = res != 0 ? context.getString(res) : attrs.getAttributeValue(APP_NS, "qrcv_qrCodeTipText");
        }
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stub draws only a centred green frame, 65% of the shorter side, with the tip lines
        // below it; the library's box also draws a dimmed mask, corner marks and a moving scan
        // line.
        float side = Math.min(getWidth(), getHeight()) * 0.65f;
        float left = (getWidth() - side) / 2f, top = (getHeight() - side) / 2f;
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(left, top, left + side, top + side, paint);
        if (mTipText == null) return;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = top + side + paint.getTextSize() * 2;
        for (String line : mTipText.split("\n")) {
            canvas.drawText(line, getWidth() / 2f, y, paint);
            y += paint.getTextSize() * 1.5f;
        }
    }
}
