// Stand-in for AppCompat's TintTypedArray: wraps a TypedArray, with the members PrefixLayout calls.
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

    public Drawable getDrawable(int index) {
        // Reads the drawable straight from the wrapped array; AppCompat's TintTypedArray loads a
        // resource-backed drawable through AppCompatResources instead.
        return wrapped.getDrawable(index);
    }

    public int getInt(int index, int defValue) {
        return wrapped.getInt(index, defValue);
    }

    public int getResourceId(int index, int defValue) {
        return wrapped.getResourceId(index, defValue);
    }

    public CharSequence getText(int index) {
        return wrapped.getText(index);
    }
}
