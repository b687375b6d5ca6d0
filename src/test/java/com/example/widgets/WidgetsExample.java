/*
 * Shows a PrefixLayout step by step and the colours of a ShadowPainter. prefixLayout builds the
 * row from a stub TextInputLayout and styled attributes made by Robolectric, and WidgetsTest
 * reuses it. The run test prints the visibility of the row, the icon and the prefix after each
 * change, then the three shadow colours. main runs it through JUnitCore and exits 0 only on
 * success.
 */
package com.example.widgets;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.TintTypedArray;

import app.shadow.ShadowPainter;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

import widget.prefix.PrefixLayout;

/** Example: a PrefixLayout row step by step, and a ShadowPainter's colours. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsExample {

    public static void main(String[] a) {
        System.exit(new JUnitCore().run(WidgetsExample.class).wasSuccessful() ? 0 : 1);
    }

    /** A row for an input whose EditText has a start padding of 24 px, with the text "+86" and a phone icon if asked. */
    public static PrefixLayout prefixLayout(boolean icon) {
        Context c = RuntimeEnvironment.getApplication();
        TextInputLayout input = new TextInputLayout(c);
        input.editText = new EditText(c);
        input.editText.setPaddingRelative(24, 0, 0, 0);
        // obtainStyledAttributes returns the values by their index in this array, so the text
        // added below is read at 54 and the icon at 61; all other entries stay 0.
        int[] attrs = new int[64]; // PrefixLayout reads the prefix text at 54, the icon at 61
        attrs[54] = android.R.attr.text;
        attrs[61] = android.R.attr.src;
        AttributeSetBuilder set = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "+86");
        // Without the src attribute the icon view starts GONE, as WidgetsTest checks.
        if (icon) set.addAttribute(android.R.attr.src, "@android:drawable/ic_menu_call");
        return new PrefixLayout(input, TintTypedArray.obtainStyledAttributes(c, set.build(), attrs));
    }

    static void print(String step, PrefixLayout p) {
        System.out.printf("%-10s row=%s icon=%s prefix=%s prefixPaddingStart=%d%n", step, shown(p),
                shown(p.startIconView), shown(p.prefixTextView), p.prefixTextView.getPaddingStart());
    }

    static String shown(View v) {
        // Any visibility other than VISIBLE, INVISIBLE included, prints as GONE.
        return v.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE";
    }

    @Test
    public void run() {
        PrefixLayout p = prefixLayout(true);
        print("built", p);
        p.setPrefixText(null);
        print("no text", p);
        p.setStartIconDrawable(null);
        print("no icon", p);

        ShadowPainter s = new ShadowPainter();
        s.setShadowColor(0xFF3F51B5);
        // Per WidgetsTest, 0xFF3F51B5 prints shadow=443F51B5 penumbra=143F51B5 umbra=003F51B5.
        System.out.printf("shadow=%08X penumbra=%08X umbra=%08X%n", s.shadowColor, s.penumbraColor, s.umbraColor);
    }
}
