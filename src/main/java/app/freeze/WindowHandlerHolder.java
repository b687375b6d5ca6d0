/*
 * Holds one shared handler, named "Window", for posting window-related work.
 */
package app.freeze;

import android.os.Handler;

import cn.fentaria.noactive.NoActive;

/** Handler for window work. */
public class WindowHandlerHolder {
    public static final Handler handler = NoActive.createHandler("Window");
}
