// Stand-in for Material's TextInputLayout: only the members PrefixLayout calls.
package com.google.android.material.textfield;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Stand-in: an input layout holding its EditText. */
public class TextInputLayout extends LinearLayout {
    /**
     * A public field here; Material's TextInputLayout keeps its EditText private behind
     * getEditText().
     */
    public EditText editText;

    public TextInputLayout(Context context) {
        super(context);
    }

    /** Stand-in for the library's refresh of the edit text's start space after the prefix changed: lays out again. */
    public void updateDummyDrawables() {
        requestLayout();
    }
}
