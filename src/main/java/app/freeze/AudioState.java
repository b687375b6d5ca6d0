/*
 * Holds static state shared as audio work: the "Audio" handler, a fixed five-value priority list
 * and a mutable list of app records.
 */
package app.freeze;

import android.os.Handler;

import cn.fentaria.noactive.NoActive;

import java.util.ArrayList;
import java.util.List;

import app.model.AppRecord;

/** Audio handler and shared audio lists. */
public class AudioState {
    public static final Handler handler = NoActive.createHandler("Audio");
    public static final List<Integer> audioPriorities = List.of(2, 3, 4, 0, 1);

    public static final List<AppRecord> audioRecords = new ArrayList<>();
}
