// Stand-in for AppCompat's TintTypedArray: wraps a TypedArray; the one-letter names are the
// members PrefixLayout calls (g getDrawable, j getInt, l getResourceId, n getText).
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/** Stand-in: a TypedArray wrapper. */
public class TintTypedArray {
    private final Context context;
    private final TypedArray wrapped;

    public TintTypedArray(Context context, TypedArray array) {
        this.context = context;
        this.wrapped = array;
    }

    public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs) {
        return new TintTypedArray(context, context.obtainStyledAttributes(set, attrs));
    }

    public boolean hasValue(int index) {
        return wrapped.hasValue(index);
    }

    public boolean getBoolean(int index, boolean defValue) {
        return wrapped.getBoolean(index, defValue);
    }

    /** The color state list, read through the context when the attribute names a resource. */
    public ColorStateList getColorStateList(int index) {
        int resourceId = wrapped.getResourceId(index, 0);
        if (resourceId != 0) {
            return context.getColorStateList(resourceId);
        }
        return wrapped.getColorStateList(index);
    }

    /** getDrawable */
    public Drawable g(int index) {
        return wrapped.getDrawable(index);
    }

    /** getInt */
    public int j(int index, int defValue) {
        return wrapped.getInt(index, defValue);
    }

    /** getResourceId */
    public int l(int index, int defValue) {
        return wrapped.getResourceId(index, defValue);
    }

    /** getText */
    public CharSequence n(int index) {
        return wrapped.getText(index);
    }
}
