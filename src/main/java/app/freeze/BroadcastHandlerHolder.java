package app.freeze;

import android.os.Handler;

import cn.fentaria.noactive.NoActive;

/** Handler for broadcast work. */
public class BroadcastHandlerHolder {
    /**
     * One shared handler named "Broadcast". Tasks posted to it run in post order.
     */
    public static final Handler handler = NoActive.createHandler("Broadcast");
}
