/*
 * Records what keeps one app awake and whether it is frozen. Each setter reports whether the value
 * changed, so callers act only on real transitions. isActive combines all the awake reasons.
 * computeFreezeState flips frozen and bumps freezeState together under the object's lock, so a
 * pass in progress can detect a later flip by comparing freezeState.
 */
package app.model;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What keeps an app awake, and whether it is frozen. The trackers write it from their own handler
 * threads, so the sets are concurrent.
 */
public class AppState {
    /**
     * Written only by computeFreezeState here, together with freezeState.
     */
    public volatile boolean frozen;
    public volatile boolean visible;
    public volatile boolean windowing;
    public volatile boolean locating;
    public volatile boolean recording;
    /**
     * Set through setResident and read by isOngoing and isActive.
     */
    private volatile boolean resident;
    private volatile boolean audioPlaying;
    private volatile boolean mediaPlaying;

    /**
     * Changes on every flip of frozen and is never 0; a freeze or thaw pass stops once it differs
     * from the value the pass started with.
     */
    public volatile int freezeState;

    public final Set<Integer> audioPids = ConcurrentHashMap.newKeySet();
    public final Set<String> mediaTags = ConcurrentHashMap.newKeySet();
    public final Set<Object> windowTokens = ConcurrentHashMap.newKeySet();
    public final Set<String> components = ConcurrentHashMap.newKeySet();

    /** Each setter returns whether the value changed. */
    public boolean setAudioActive(boolean value) {
        if (audioPlaying == value) return false;
        audioPlaying = value;
        return true;
    }

    public boolean setMediaActive(boolean value) {
        if (mediaPlaying == value) return false;
        mediaPlaying = value;
        return true;
    }

    public boolean setLocating(boolean value) {
        if (locating == value) return false;
        locating = value;
        return true;
    }

    public boolean setWindowVisible(boolean value) {
        if (visible == value) return false;
        visible = value;
        return true;
    }

    public boolean setResident(boolean value) {
        if (resident == value) return false;
        resident = value;
        return true;
    }

    public boolean isPlaying() {
        return audioPlaying || mediaPlaying;
    }

    public boolean isOngoing() {
        return resident;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean isActive() {
        // Any one reason is enough; an app is inactive only when all are false.
        return visible || windowing || locating || recording || isPlaying() || resident;
    }

    /**
     * 0 when the app is already frozen (freeze true) or thawed (freeze false); else flips frozen
     * and returns the new freezeState.
     */
    public synchronized int computeFreezeState(boolean freeze) {
        // Example: frozen false and freeze true sets frozen and moves freezeState from 4 to 5; a
        // second call returns 0.
        if (frozen == freeze) return 0;
        frozen = freeze;
        int next = freezeState + 1;
        // When the count wraps from -1 to 0 it jumps to 1, because 0 means no change.
        freezeState = next == 0 ? 1 : next;
        return freezeState;
    }
}
