// Stand-in for the Xposed framework's XC_LoadPackage: holds the parameters of a loaded package.
package de.robv.android.xposed.callbacks;

import android.content.pm.ApplicationInfo;

/** Stand-in: the load-package callback's holder class. */
public abstract class XC_LoadPackage {

    /** The package being loaded, as the framework hands it to the module. */
    public static class LoadPackageParam {
        /**
         * Plain fields only; the framework's class also extends XCallback.Param.
         */
        public String packageName;
        public String processName;
        public ClassLoader classLoader;
        public ApplicationInfo appInfo;
        public boolean isFirstApplication;
    }
}
