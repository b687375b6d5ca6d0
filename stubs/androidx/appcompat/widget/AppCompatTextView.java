// Stand-in for AppCompat's AppCompatTextView: a plain TextView here.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.TextView;

/** Stand-in: a TextView. */
public class AppCompatTextView extends TextView {

    public AppCompatTextView(Context context) {
        super(context);
    }
}
