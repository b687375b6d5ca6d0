/*
 * Runs MainPage as a program and holds the helpers the page tests share. main joins its arguments
 * into the "apps" property and runs the class with JUnitCore, and start installs each named
 * package and prints the rows. install adds a fake package to Robolectric's package manager.
 * settle and drain run the main looper and wait on a list's private executor, so a list filled off
 * the main thread is ready. rows and text turn the visible list into one line of text per row.
 */
package cn.fentaria.noactive.ui.page;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.fentaria.noactive.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** Starts the app: installs the user apps named in -Dexec.args, opens MainPage, prints its rows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] a) {
        // Arguments are joined by spaces here and split on spaces again in start; the exit code is
        // 0 only when the test passes.
        System.setProperty("apps", String.join(" ", a));
        System.exit(new JUnitCore().run(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        for (String app : System.getProperty("apps", "").split(" ")) {
            // The label is the text after the last dot, so "com.example.foo" gives "foo"; a name
            // with no dot keeps the whole name, because lastIndexOf returns -1. Uid 0 and no flags
            // make it a user app.
            if (!app.isEmpty()) install(app, app.substring(app.lastIndexOf('.') + 1), 0, 0);
        }
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        settle(page);
        rows(page).forEach(System.out::println);
    }

    public static void install(String pkg, String label, int uid, int flags) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.uid = uid;
        pi.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /** Runs the main looper (the search box's query), then what the shown list's worker posts. */
    public static void settle(BasePage page) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        drain(page.appListView);
    }

    /** Waits until the list's worker thread has run what it holds, then runs what it posted. */
    public static void drain(Object list) throws Exception {
        // getDeclaredField looks only at the object's own class, so the executorService field must
        // be declared there and not inherited.
        Field field = list.getClass().getDeclaredField("executorService");
        field.setAccessible(true);
        ((ExecutorService) field.get(list)).submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of each row of the shown list. */
    public static List<String> rows(BasePage page) {
        // The running list is read whenever app_list is not visible, which is how MainPageTest
        // reads the running apps after switching the list type.
        ListView list = page.findViewById(page.findViewById(R.id.app_list).getVisibility() == View.VISIBLE ? R.id.app_list : R.id.running_list);
        List<String> rows = new ArrayList<>();
        // Each row is built fresh from the adapter with no view to reuse, and the trailing space
        // left by text() is trimmed.
        for (int i = 0; i < list.getCount(); i++) rows.add(text(list.getAdapter().getView(i, null, list)).trim());
        return rows;
    }

    static String text(View view) {
        // Depth first: each TextView adds its text and a space, and each ViewGroup adds its
        // children in order, so a row gives "label package tags".
        String text = view instanceof TextView t ? t.getText() + " " : "";
        for (int i = 0; view instanceof ViewGroup g && i < g.getChildCount(); i++) text += text(g.getChildAt(i));
        return text;
    }
}
