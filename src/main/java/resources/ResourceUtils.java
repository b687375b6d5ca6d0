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
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    /**
     * The attribute's color state list: a resource the attribute names is read through the
     * context, otherwise the attribute's own value (a plain color) is used; null when unset.
     */
    public static ColorStateList getColorStateList(Context context, TintTypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.l(index, 0);
            if (resourceId != 0) {
                return context.getColorStateList(resourceId);
            }
        }
        return attributes.getColorStateList(index);
    }
}
