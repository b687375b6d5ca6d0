/*
 * Holds one shared handler, named "Alarm", for posting alarm-related work.
 */
package app.freeze;

import android.os.Handler;

import cn.fentaria.noactive.NoActive;

/** Handler for alarm work. */
public class AlarmHandlerHolder {
    public static final Handler handler = NoActive.createHandler("Alarm");
}
