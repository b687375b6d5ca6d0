/*
 * Watches the system's audio playback monitor for player state changes and releases. Only states
 * listed in AudioState.audioPriorities pass. The player is looked up in the monitor's mPlayers map
 * to find its client uid and pid, the uid is mapped to an app, and an AudioPlaybackTask is posted
 * to AudioState.handler so the app's state is updated outside the hooked call.
 */
package app.hook;

import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.util.Map;

import base.BaseHook;
import base.MethodHookAdapter;

import app.binder.cache.UidPackageCache;
import app.freeze.AudioPlaybackTask;
import app.freeze.AudioState;
import app.log.Logger;

/**
 * A player's state event, or its release (state 0, released): an AudioPlaybackTask of the
 * player's app with the state and the player's pid. Events that are no player state pass.
 */
public class AudioPlayerHook extends BaseHook {
    /** true hooks the release, false the state events. */
    public final boolean released;

    public AudioPlayerHook(boolean released) {
        this.released = released;
    }

    @Override
    public void logStart() {
        Logger.log(LogLevelEnum.info, released ? "监听音频释放" : "监听音频播放");
    }

    @Override
    public String getTargetClassName() {
        return "com.android.server.audio.PlaybackActivityMonitor";
    }

    @Override
    public String getMethodName() {
        return released ? "releasePlayer" : "playerEvent";
    }

    @Override
    public Object[] getParameterTypes() {
        return released ? new Object[]{int.class, int.class} : new Object[]{int.class, int.class, int.class, int.class};
    }

    @Override
    public XC_MethodHook createHook() {
        return new MethodHookAdapter() {
            @Override
            public void beforeMethod(MethodHookParam param) {
                // releasePlayer carries no state argument, so a release counts as state 0; for
                // playerEvent args[1] is the new state.
                int state = released ? 0 : (int) param.args[1];
                if (!AudioState.audioPriorities.contains(state)) return;
                // args[0] is the key of the player in mPlayers; a player already removed yields
                // null and the event is dropped.
                Object player = ((Map<?, ?>) XposedHelpers.getObjectField(param.thisObject, "mPlayers")).get(param.args[0]);
                if (player == null) return;
                // Null when the uid has no known app, so events of unknown uids are ignored.
                var app = UidPackageCache.getCallerKey((int) XposedHelpers.callMethod(player, "getClientUid"));
                if (app == null) return;
                AudioState.handler.post(new AudioPlaybackTask(app, state, (int) XposedHelpers.callMethod(player, "getClientPid")));
            }
        };
    }
}
