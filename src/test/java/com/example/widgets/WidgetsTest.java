/*
 * Checks PrefixLayout and ShadowPainter on rows built by WidgetsExample.prefixLayout. The row
 * stays visible while either the prefix text or the icon is visible. Clearing the icon with a null
 * drawable also drops its listeners and description. The prefix start padding copies the
 * EditText's only while the icon is hidden. ShadowPainter keeps a colour's RGB at three set
 * alphas.
 */
package com.example.widgets;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import app.shadow.ShadowPainter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import widget.prefix.PrefixLayout;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void rowShowsWhileTheIconOrTheTextIsVisible() {
        // No icon here, so the text "+86" alone keeps the row visible.
        PrefixLayout p = WidgetsExample.prefixLayout(false);
        assertEquals(GONE, p.startIconView.getVisibility());
        assertEquals(VISIBLE, p.getVisibility());
        // The flag is set directly, so updateVisibility must be called to apply it; this hides the
        // text and, with no icon, the whole row.
        p.prefixSuppressed = true;
        p.updateVisibility();
        assertEquals(GONE, p.prefixTextView.getVisibility());
        assertEquals(GONE, p.getVisibility());
        // Setting a drawable updates visibility itself: the icon alone brings the row back.
        p.setStartIconDrawable(new ColorDrawable(Color.RED));
        assertEquals(VISIBLE, p.getVisibility());
        p.prefixSuppressed = false;
        // An empty prefix counts as no text, so with the icon removed too, both the text view and
        // the row are gone.
        p.setPrefixText("");
        p.setStartIconDrawable(null);
        assertEquals(GONE, p.prefixTextView.getVisibility());
        assertEquals(GONE, p.getVisibility());
    }

    @Test
    public void iconListenersFireUntilANullDrawableClearsThemAndTheDescription() {
        PrefixLayout p = WidgetsExample.prefixLayout(true);
        int[] calls = new int[2];
        p.setStartIconOnClickListener(v -> calls[0]++);
        // The increment is always above 0, so the long-click listener reports the event as handled
        // and performLongClick returns true.
        p.setStartIconOnLongClickListener(v -> ++calls[1] > 0);
        p.setStartIconContentDescription("call");
        assertTrue(p.startIconView.performClick());
        assertTrue(p.startIconView.performLongClick());
        assertArrayEquals(new int[]{1, 1}, calls);

        p.setStartIconDrawable(null);
        assertFalse(p.startIconView.hasOnClickListeners());
        assertFalse(p.startIconView.isLongClickable());
        assertNull(p.startIconLongClickListener);
        assertNull(p.startIconView.getContentDescription());
    }

    @Test
    public void prefixPaddingFollowsTheEditTextOnlyWhileTheIconIsHidden() {
        PrefixLayout p = WidgetsExample.prefixLayout(true);
        // While the icon is shown, measuring leaves the prefix padding at 0 despite the EditText's
        // 30; removing the icon copies 30 at once, and the next measure takes the new 12.
        p.textInputLayout.editText.setPaddingRelative(30, 0, 0, 0);
        p.measure(0, 0);
        assertEquals(0, p.prefixTextView.getPaddingStart());
        p.setStartIconDrawable(null);
        assertEquals(30, p.prefixTextView.getPaddingStart());
        p.textInputLayout.editText.setPaddingRelative(12, 0, 0, 0);
        p.measure(0, 0);
        assertEquals(12, p.prefixTextView.getPaddingStart());
    }

    @Test
    public void shadowPainterTakesTheColourAtItsThreeAlphas() {
        ShadowPainter s = new ShadowPainter();
        // 0xFF3F51B5 keeps its RGB 3F51B5 at alphas 0x44, 0x14 and 0x00, and the paint is given
        // the 0x44 shadow colour.
        s.setShadowColor(0xFF3F51B5);
        assertArrayEquals(new int[]{0x443F51B5, 0x143F51B5, 0x003F51B5, 0x443F51B5},
                new int[]{s.shadowColor, s.penumbraColor, s.umbraColor, s.shadowPaint.getColor()});
    }
}
