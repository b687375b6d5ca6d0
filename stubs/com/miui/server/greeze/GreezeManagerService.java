// Stand-in for MIUI's system Greeze service, so the hook on its binder report can be run.
package com.miui.server.greeze;

/** Stand-in: the service the system tells of binder transactions. */
public class GreezeManagerService {

    /** Stand-in: the system reports a binder transaction from the source app; here it does nothing. */
    public void reportBinderTrans(int srcUid, int srcPid, int dstUid, int dstPid, int tid,
                                  boolean isOneway, long now, int buffer) {
    }
}
