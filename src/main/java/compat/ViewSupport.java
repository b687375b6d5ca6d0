/*
 * Static pass-throughs to View methods, grouped into nested classes; each call goes straight to
 * the view.
 */
package compat;

import android.view.View;

/**
 * View calls PrefixLayout makes, grouped by the API they belong to.
 */
public class ViewSupport {

    /** Accessibility of a view. */
    public static class AccessibilityApi {

        /**
         * 1 (polite) makes services announce changes of the view's text.
         */
        public static void setAccessibilityLiveRegion(View view, int mode) {
            view.setAccessibilityLiveRegion(mode);
        }
    }

    /** Start/end (layout-direction aware) padding. */
    public static class PaddingApi {

        public static int getPaddingStart(View view) {
            // Start follows the layout direction, so in a right-to-left layout this is the right
            // padding.
            return view.getPaddingStart();
        }

        public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
            // Unlike setPadding, start and end swap sides with the layout direction.
            view.setPaddingRelative(start, top, end, bottom);
        }
    }
}
