/*
 * Runnable that adds or removes one media tag for an app, depending on whether the state is
 * playing or buffering. It then flips the media-active flag. An emptied tag set schedules a freeze
 * in 10000 ms, and a non-empty set thaws the app when state.isActive() holds.
 */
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
        AppState s = record.state;
        // Any type not in PLAYING_TYPES removes the tag; after MediaController's filter, that
        // means stopped or paused.
        if (MediaController.PLAYING_TYPES.contains(mediaType)) s.mediaTags.add(tag);
        else s.mediaTags.remove(tag);
        if (s.mediaTags.isEmpty()) {
            if (s.setMediaActive(false)) {
                Logger.log(LogLevelEnum.debug, "应用", record.packageName, "媒体暂停");
                FreezeManager.scheduleFreeze(record, 10000L);
            }
        } else if (s.setMediaActive(true)) {
            Logger.log(LogLevelEnum.debug, "应用", record.packageName, "媒体播放");
            if (record.state.isActive()) FreezeManager.thaw(record);
        }
    }
}
