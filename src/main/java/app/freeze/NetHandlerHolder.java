/*
 * Holds one shared handler, named "Net", for posting network-related work.
 */
package app.freeze;

import android.os.Handler;

import cn.fentaria.noactive.NoActive;

/** Handler for network work. */
public class NetHandlerHolder {
    public static final Handler handler = NoActive.createHandler("Net");
}
