package app.freeze;

import cn.fentaria.noactive.enums.LogLevelEnum;

import app.log.Logger;
import app.model.AppRecord;
import app.model.AppState;

/** Media playback state handler. */
public final class MediaPlaybackTask implements Runnable {
    public final AppRecord record;
    public final int mediaType;
    public final String tag;

    public MediaPlaybackTask(AppRecord record, int mediaType, String tag) {
        this.record = record;
        this.mediaType = mediaType;
        this.tag = tag;
    }

    @Override
    public void run() {
        var r = record;
        int t = mediaType;
        String modifyState = tag;
        AppState s = r.state;
        // Each tag is one session. The app counts as playing while any tag remains.
        if (MediaController.PLAYING_TYPES.contains(t)) s.mediaTags.add(modifyState);
        else s.mediaTags.remove(modifyState);
        if (s.mediaTags.isEmpty()) {
            if (s.setMediaActive(false)) {
                Logger.log(LogLevelEnum.debug, new Object[]{"应用", r.packageName, "媒体暂停"});
                // Freeze check runs after 10000 ms, the same as for audio.
                FreezeManager.scheduleFreeze(r, 10000L);
            }
        } else if (s.setMediaActive(true)) {
            Logger.log(LogLevelEnum.debug, new Object[]{"应用", r.packageName, "媒体播放"});
            // Media playback thaws the app only if its state as a whole is active.
            if (r.state.isActive()) FreezeManager.thaw(r);
        }
    }
}
