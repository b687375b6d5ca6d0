/*
 * Hooks a media session's playback state update and hands the session's app, tag and new state to
 * MediaController. The app is found from the owning session's user id and package name, and is
 * created in the cache when not yet known.
 */
package app.hook;

import android.media.session.PlaybackState;

import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import base.BaseHook;
import base.MethodHookAdapter;

import app.binder.cache.UidPackageCache;
import app.freeze.MediaController;
import app.log.Logger;

/** A media session's playback state, handed to MediaController under the session's tag. */
public class MediaSessionHook extends BaseHook {

    @Override
    public void logStart() {
        Logger.log(LogLevelEnum.info, "监听媒体播放");
    }

    @Override
    public String getTargetClassName() {
        return "com.android.server.media.MediaSessionRecord$SessionStub";
    }

    @Override
    public String getMethodName() {
        return "setPlaybackState";
    }

    @Override
    public Object[] getParameterTypes() {
        return new Object[]{PlaybackState.class};
    }

    @Override
    public XC_MethodHook createHook() {
        return new MethodHookAdapter() {
            @Override
            public void beforeMethod(MethodHookParam param) {
                // this$0 is the MediaSessionRecord that encloses the SessionStub.
                Object session = XposedHelpers.getObjectField(param.thisObject, "this$0");
                var app = UidPackageCache.getOrCreateKey(XposedHelpers.getIntField(session, "mUserId"),
                        (String) XposedHelpers.getObjectField(session, "mPackageName"));
                // The state is PlaybackState's integer constant, such as STATE_PLAYING (3); the
                // tag keeps separate sessions of one app apart.
                MediaController.postMediaState(app, (String) XposedHelpers.getObjectField(session, "mTag"),
                        ((PlaybackState) param.args[0]).getState());
            }
        };
    }
}
