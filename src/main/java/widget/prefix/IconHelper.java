/*
 * Keeps a text-input start icon tinted to match its layout and clickable only as far as its
 * listeners allow. applyIconTint writes the tint onto the icon's drawable, turning a stateful list
 * into the single color for the layout's current state. Because that color is then fixed,
 * refreshIconDrawableState must run again after each change of the layout's drawable state, or the
 * icon keeps the old color. setIconClickable derives the focus, click and accessibility flags from
 * the listeners present.
 */
package widget.prefix;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Tint and click state of PrefixLayout's start icon.
 */
public class IconHelper {

    /**
     * Tints a mutated copy of the icon's drawable. A stateful tint takes its color for the input
     * layout's current state; a null tint list or mode leaves that part as it is.
     */
    public static void applyIconTint(TextInputLayout textInputLayout, CheckableImageButton icon,
                                     ColorStateList tintList, PorterDuff.Mode tintMode) {
        Drawable drawable = icon.getDrawable();
        if (drawable == null) {
            return;
        }
        // mutate gives the icon its own drawable state, so the tint does not spread to other
        // drawables sharing the same resource.
        drawable = drawable.mutate();
        if (tintList != null) {
            drawable.setTintList(colorForState(textInputLayout, tintList));
        }
        if (tintMode != null) {
            drawable.setTintMode(tintMode);
        }
        // The image is reset only when mutate returned a new object; otherwise the tint already
        // sits on the icon's drawable.
        if (icon.getDrawable() != drawable) {
            icon.setImageDrawable(drawable);
        }
    }

    /**
     * Applies the stateful tint again for the input layout's current drawable state.
     */
    public static void refreshIconDrawableState(TextInputLayout textInputLayout, CheckableImageButton icon,
                                                ColorStateList tintList) {
        if (tintList != null && tintList.isStateful()) {
            // A null mode keeps whatever mode an earlier call set.
            applyIconTint(textInputLayout, icon, tintList, null);
        }
    }

    /**
     * The icon takes clicks and focus only with an OnClickListener, long clicks only with a
     * long-click listener; accessibility sees it when it takes either.
     */
    public static void setIconClickable(CheckableImageButton icon, View.OnLongClickListener onLongClickListener) {
        // Reads the click listener already set on the icon, so that listener must be attached
        // before this call for the icon to be clickable.
        boolean clickable = icon.hasOnClickListeners();
        boolean longClickable = onLongClickListener != null;
        boolean focusable = clickable || longClickable;
        icon.setFocusable(focusable);
        icon.setClickable(clickable);
        icon.setLongClickable(longClickable);
        icon.setImportantForAccessibility(focusable
                ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    private static ColorStateList colorForState(TextInputLayout textInputLayout, ColorStateList tintList) {
        if (!tintList.isStateful()) {
            return tintList;
        }
        // The layout's state picks the color, e.g. a focused layout gets the list's focused color;
        // states the list has no entry for get its default color.
        int color = tintList.getColorForState(textInputLayout.getDrawableState(), tintList.getDefaultColor());
        // A single-color list means the drawable ignores its own state and changes only when
        // refreshIconDrawableState runs again.
        return ColorStateList.valueOf(color);
    }
}
