package app.freeze;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.AppRecord;

/** Rotation-thaw queue. */
public class ThawQueue {
    /**
     * Frozen apps in the order RoundRobinUnlocker reaches them; a newly frozen app goes to the tail.
     */
    public static final List<AppRecord> apps = new CopyOnWriteArrayList<>();
}
