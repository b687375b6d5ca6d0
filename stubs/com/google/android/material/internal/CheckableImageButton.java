// Stand-in for Material's CheckableImageButton: only the members PrefixLayout calls.
package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** Stand-in: an ImageButton that can be made checkable. */
public class CheckableImageButton extends ImageButton {
    private boolean checkable = true;

    public CheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckable(boolean checkable) {
        // Only stores the flag, which nothing here reads; Material's button uses it to refuse
        // being checked.
        this.checkable = checkable;
    }
}
