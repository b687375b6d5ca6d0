/*
 * Filters media session state changes for non-system apps and posts the ones that pass to the
 * "Media" handler as MediaPlaybackTask work.
 */
package app.freeze;

import android.media.session.PlaybackState;
import android.os.Handler;

import cn.fentaria.noactive.NoActive;

import java.util.List;

import app.model.AppRecord;

/** Media playback controller. */
public class MediaController {
    public static final Handler handler = NoActive.createHandler("Media");

    public static final List<Integer> PLAYING_TYPES = List.of(PlaybackState.STATE_PLAYING, PlaybackState.STATE_BUFFERING);
    public static final List<Integer> STOPPED_TYPES = List.of(PlaybackState.STATE_STOPPED, PlaybackState.STATE_PAUSED);

    public static void postMediaState(AppRecord r, String modifyState, int type) {
        if (r.isSystem()) return;
        // Only the playing, buffering, stopped and paused states get through; any other playback
        // state is dropped here.
        if (!PLAYING_TYPES.contains(type) && !STOPPED_TYPES.contains(type)) return;
        handler.post(new MediaPlaybackTask(r, type, modifyState));
    }
}
