/*
 * Holds one HookTarget in a plain mutable field with no other behavior.
 */
package app.hook;

import model.HookTarget;

/** A hook entry and the running app it belongs to. */
public class HookItem {
    public HookTarget target;
}
