/*
 * Holds one shared handler, named "Config", for posting configuration-related work.
 */
package app.freeze;

import android.os.Handler;

import cn.fentaria.noactive.NoActive;

/** Handler for config work. */
public class ConfigHandlerHolder {
    public static final Handler handler = NoActive.createHandler("Config");
}
