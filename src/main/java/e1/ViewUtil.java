/*
 * Wraps setCompoundDrawablesWithIntrinsicBounds with only the top slot set, so any left, right or
 * bottom drawable is removed.
 */
package e1;

import android.content.Context;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

public class ViewUtil {
    /** Puts the drawable above the text. */
    public static void setIconDrawable(Context context, TextView view, int resId) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, resId), null, null);
    }
}
