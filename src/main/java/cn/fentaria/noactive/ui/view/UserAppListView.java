/*
 * Lists installed packages as AppItem rows in a ListView; tapping a row opens AppConfigPage for
 * that app, and long-pressing copies its package name to the clipboard. search makes the list
 * visible and submits a UiActionTask carrying this view and the keyword to a one-thread executor.
 * searchAndPost builds the filtered, sorted list and posts a UiActionTask carrying this view and
 * the list to the main handler, and applyList refills the rows in place. Each row's flags come
 * from FreezerConfig.instance sets keyed by user id and package name, and the static wrappers let
 * callers outside the class use the private steps.
 */
package cn.fentaria.noactive.ui.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.fentaria.noactive.NoActive;
import cn.fentaria.noactive.R;
import cn.fentaria.noactive.config.FreezerConfig;
import cn.fentaria.noactive.ui.adapter.AppListAdapter;
import cn.fentaria.noactive.ui.page.AppConfigPage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.val;

import app.freeze.UiActionTask;

import model.AppItem;

import util.AppStateHolder;

import util.AppKeys;

public class UserAppListView implements AppListView {
    private final Activity activity;
    private final ListView listView;
    private final AppListAdapter appListAdapter;
    /**
     * The same list object the adapter was built with, so it is only refilled in place.
     */
    private final List<AppItem> userAppList = new ArrayList<>();
    // Its one thread ends after a second idle, so a view that is dropped leaves none behind.
    private final ExecutorService executorService = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private final boolean dev = true;

    public UserAppListView(final Activity activity) {
        this.activity = activity;
        listView = activity.findViewById(R.id.app_list);
        appListAdapter = new AppListAdapter(activity, R.layout.user_app, userAppList);
        listView.setAdapter(appListAdapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The row id is used as the index into userAppList, so the adapter's ids must equal
            // list positions.
            AppItem appInfo = userAppList.get((int) id);
            Intent intent = new Intent();
            intent.setClass(activity, AppConfigPage.class);
            // AppConfigPage receives the app through these two extras.
            intent.putExtra("appName", appInfo.appName);
            intent.putExtra("packageName", appInfo.packageName);
            activity.startActivity(intent);
        });

        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            AppItem appInfo = userAppList.get((int) id);
            final ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("cn.fentaria.noactive", appInfo.packageName);
            cm.setPrimaryClip(mClipData);
            Toast.makeText(activity, activity.getResources().getString(R.string.package_copied), Toast.LENGTH_LONG).show();
            // Returning true consumes the long press, so the tap handler does not also open the
            // config page.
            return true;
        });

    }

    public static AppItem toAppItem(FreezerConfig fc, PackageInfo packageInfo) {
        val pm = NoActive.getAppContext().getPackageManager();
        ApplicationInfo ai = packageInfo.applicationInfo;
        // Loads the icon without the work-profile badge and trims the label, the same label text
        // the keyword filter matches against.
        Drawable icon = ai.loadUnbadgedIcon(pm);
        String appName = ai.loadLabel(pm).toString().trim();
        String packageName = packageInfo.packageName;
        String key = AppKeys.packageKey(AppStateHolder.userId(), packageName);
        boolean isWhite = fc.getWhiteAppSet().contains(key);
        boolean isPlay = fc.getPlayAppSet().contains(key);
        boolean isBlack = fc.getBlackPendingSet().contains(key);
        boolean ongoing = fc.getOngoingAppSet().contains(key);
        // Each flag is a membership test on a FreezerConfig set with the same user-and-package
        // key; for example, a package in both the white and play sets gets isWhite and isPlay
        // true.
        return new AppItem(appName, packageName, icon, isWhite, isPlay, isBlack, ongoing);
    }

    private Function<PackageInfo, AppItem> map() {
        // The config instance is read once per listing, so every item in one result is built from
        // the same config object.
        FreezerConfig fc = FreezerConfig.instance;
        return pi -> toAppItem(fc, pi);
    }

    private void applyList(List<AppItem> apps) {
        // Synchronized on the backing list so two applies cannot interleave their clear and add
        // steps; it touches the adapter, so it belongs on the main thread.
        synchronized (userAppList) {
            userAppList.clear();
            appListAdapter.clear();
            for (AppItem appInfo : apps) {
                userAppList.add(appInfo);
                appListAdapter.notifyDataSetChanged();
            }
        }
    }

    public static void applyList(UserAppListView view, List<AppItem> apps) {
        view.applyList(apps);
    }

    private void searchAndPost(final String key) {
        // The list is built on the calling thread; only the finished result is posted to the main
        // handler.
        final List<AppItem> list = listByKeyword(key);
        NoActive.mainHandler.post(new UiActionTask(this, list, 3));
    }

    public static void searchAndPost(UserAppListView view, String key) {
        view.searchAndPost(key);
    }

    private List<AppItem> listByKeyword(String word) {
        return installedApp(word);
    }

    private List<AppItem> installedApp(final String key) {
        val pm = NoActive.getAppContext().getPackageManager();
        val installedList = pm.getInstalledPackages(PackageManager.GET_SIGNING_CERTIFICATES);
        // Filtering runs before mapping, so icons are only loaded for packages that match.
        return installedList.stream()
                .filter(filter(key))
                .map(map())
                .sorted(Comparator.comparing(AppItem::isWhite, Comparator.reverseOrder())
                        .thenComparing(AppItem::getAppName, Comparator.reverseOrder())
                        .thenComparing(AppItem::isPlay, Comparator.reverseOrder())
                        .thenComparing(AppItem::getPackageName, Comparator.reverseOrder()))
                .collect(Collectors.toList());
    }

    private Predicate<PackageInfo> filter(String word) {
        val pm = NoActive.getAppContext().getPackageManager();
        String key = Optional.ofNullable(word).orElse("");
        return pi -> {
            // Excluded packages never appear, even with an empty keyword.
            if (AppKeys.isExcluded(pi)) return false;
            ApplicationInfo ai = pi.applicationInfo;
            String appName = ai.loadLabel(pm).toString().trim();
            // Unlike the running-app list, this matches the app label, not the package name,
            // case-insensitively; a null keyword becomes empty and keeps every package that is not
            // excluded.
            return appName
                    .toLowerCase()
                    .contains(key.toLowerCase());
        };
    }

    @Override
    public void hide() {
        // Only hides the list; no schedule runs here, so there is nothing to cancel.
        listView.setVisibility(View.GONE);
    }

    @Override
    public void search(String keyword) {
        listView.setVisibility(View.VISIBLE);
        // The task goes to the one-thread executor, so searches run one at a time in the order
        // they were made.
        executorService.submit(new UiActionTask(this, keyword, 4));
    }

}
