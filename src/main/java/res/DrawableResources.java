package res;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawables in the context's theme.
 */
public class DrawableResources {
    public static Drawable getDrawable(Context context, int id) {
        // Passing the theme resolves any theme attributes inside the drawable, which a null theme
        // would not.
        return context.getResources().getDrawable(id, context.getTheme());
    }
}
