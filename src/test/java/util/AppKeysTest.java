/*
 * Checks AppKeys: a key is the user id, '#' and the package name, and a PackageInfo with no
 * ApplicationInfo is excluded.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppKeysTest {

    @Test
    public void keyIsUserAndPackageAndAPackageWithoutAppInfoIsLeftOut() {
        // User 10 and the package give "10#com.example.i3", the same form as the "0#..." keys the
        // page tests put into FreezerConfig sets.
        assertEquals("10#com.example.i3", AppKeys.packageKey(10, "com.example.i3"));
        PackageInfo pi = new PackageInfo();
        assertTrue(AppKeys.isExcluded(pi));
        pi.applicationInfo = new ApplicationInfo();
        assertFalse(AppKeys.isExcluded(pi));
    }
}
