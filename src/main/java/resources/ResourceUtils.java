/*
 * Static resource reads: whether the user's font scale counts as large, and an attribute's color
 * state list.
 */
package resources;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.TintTypedArray;

/**
 * Resource reads PrefixLayout makes.
 */
public class ResourceUtils {

    /**
     * A font scale of 1.3 or more counts as large.
     */
    public static boolean isLargeFontScale(Context context) {
        // For example, a font scale of 1.15 is not large, but 1.3 is.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    /**
     * The attribute's color state list, which TintTypedArray already reads through its context
     * when the attribute names a resource; null when unset.
     */
    public static ColorStateList getColorStateList(Context context, TintTypedArray attributes, int index) {
        return attributes.getColorStateList(index);
    }
}
