/*
 * Runnable that adds or removes one player pid in an app's set of audio pids, depending on whether
 * the player started or stopped. It then schedules a freeze or thaws the app when audio activity
 * changes.
 */
package app.freeze;

import cn.fentaria.noactive.enums.LogLevelEnum;

import app.log.Logger;
import app.model.AppRecord;
import app.model.AppState;

/** Audio playback session handler. */
public final class AudioPlaybackTask implements Runnable {
    public final AppRecord record;
    public final int action;
    public final int pid;

    public AudioPlaybackTask(AppRecord record, int action, int pid) {
        this.record = record;
        this.action = action;
        this.pid = pid;
    }

    @Override
    public void run() {
        AppState s = record.state;
        // 2 marks a started player
        if (action == 2) s.audioPids.add(pid);
        else s.audioPids.remove(pid);
        if (s.audioPids.isEmpty()) {
            // The log and the 10-second freeze run only when setAudioActive(false) returns true;
            // the same test with true gates the thaw below.
            if (s.setAudioActive(false)) {
                Logger.log(LogLevelEnum.debug, "应用", record.packageName, "暂停播放");
                FreezeManager.scheduleFreeze(record, 10000L);
            }
        } else if (s.setAudioActive(true)) {
            Logger.log(LogLevelEnum.debug, "应用", record.packageName, "播放音频");
            if (record.state.isActive()) FreezeManager.thaw(record);
        }
    }
}
