// Stand-in for MIUI's IGreezeManager binder interface, so the hook on its stub can be run.
package miui.greeze;

import android.os.Binder;
import android.os.Parcel;

/** Stand-in: the Greeze service's binder interface. */
public interface IGreezeManager {

    /** Stand-in: the binder stub; every transaction is handled. */
    class Stub extends Binder {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Claims every code unread, unlike AIDL stubs, which pass unknown codes to Binder.
            return true;
        }
    }
}
