/*
 * Two static slots that share service object references across the binder code.
 */
package app.binder.cache;

public class ServiceHolder {
    public static Object managerRef;
    public static Object serviceRef;
}
