/*
 * Shows the current user's running app processes in a ListView and refreshes them about once a
 * second while a search is active. search stores the keyword, runs one refresh at once and
 * restarts a fixed-delay schedule on a scheduler shared by all instances, and hide cancels that
 * schedule. Each refresh queues reloadList on the view's own one-thread executor, which runs ps
 * through the shell, turns the output into HookTarget rows, filters them by keyword and posts a
 * UiActionTask carrying this view and the list to the main handler. The ps result is cached in
 * CacheHolder for about a second, so views share one shell run.
 */
package cn.fentaria.noactive.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.fentaria.noactive.NoActive;
import cn.fentaria.noactive.R;
import cn.fentaria.noactive.enums.LogLevelEnum;
import cn.fentaria.noactive.ui.adapter.RunningListAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.val;

import app.freeze.UiActionTask;

import model.HookTarget;
import model.ProcessInfo;

import shell.Shell;

import util.AppStateHolder;

import util.CacheHolder;
import app.log.Logger;
import util.RunningAppMapper;

public class RunningAppListView implements AppListView {
    /**
     * Kept as one static instance because it is the key in both CacheHolder maps; every call and
     * every view reads and writes the same cache entry through it.
     */
    private static final Supplier<List<HookTarget>> RUNNING_APP = RunningAppListView::queryRunningApps;
    /**
     * Shared by every instance; its one thread only fires refresh, which hands the slow work to
     * each view's own executor.
     */
    private static final ScheduledExecutorService scheduledThreadPool = Executors.newSingleThreadScheduledExecutor();
    private final ListView listView;
    private final RunningListAdapter appListAdapter;
    /**
     * The same list object the adapter was built with, so it is only refilled in place, never
     * replaced.
     */
    private final List<HookTarget> runningAppList = new ArrayList<>();
    private final Activity activity;
    // Its one thread ends after a second idle, so a view that is dropped leaves none behind.
    private final ExecutorService executorService = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private String keyword = "";
    /**
     * Guards scheduledFuture so that starting and cancelling the schedule from different threads
     * cannot both act on it; null means no schedule is running.
     */
    private final Object lock = new Object();
    private ScheduledFuture<?> scheduledFuture;

    public RunningAppListView(Activity activity) {
        this.activity = activity;
        listView = activity.findViewById(R.id.running_list);
        appListAdapter = new RunningListAdapter(activity, R.layout.running_app, this.runningAppList);
        listView.setAdapter(appListAdapter);
    }

    private void scheduled() {
        synchronized (lock) {
            if (Objects.isNull(scheduledFuture)) {
                Logger.log(LogLevelEnum.debug, "开启定时");
                // The first run comes after one second, then one second after each run ends;
                // refresh only submits work, so the period stays near one second however long ps
                // takes.
                scheduledFuture = scheduledThreadPool.scheduleWithFixedDelay(this::refresh, 1, 1, TimeUnit.SECONDS);
            }
        }
    }

    private void cancelScheduled() {
        synchronized (lock) {
            if (Objects.nonNull(scheduledFuture)) {
                Logger.log(LogLevelEnum.debug, "取消定时");
                // cancel(false) lets a refresh already running finish, and a reload it queued may
                // still post one more update after this.
                scheduledFuture.cancel(false);
                scheduledFuture = null;
            }
        }
    }

    public static List<HookTarget> queryRunningApps() {
        // Android names app users like u0_a123, so for user id 0 the grep keeps only lines
        // containing "u0_a", which drops the header and system processes.
        return queryRunningApps(Shell.cmd("ps -A -o USER,PID,RSS,WCHAN,%CPU,S | grep u" + AppStateHolder.userId() + "_a")
                .exec().getOut());
    }

    /**
     * The rows of the ps lines, as Android's ps prints them.
     */
    public static List<HookTarget> queryRunningApps(List<String> lines) {
        // Unparseable lines come back null and are dropped; grouping by the user field puts all
        // processes of one app user into one list, which RunningAppMapper turns into one
        // HookTarget or null.
        val pm = NoActive.getAppContext().getPackageManager();
        val processMap = lines.parallelStream()
                .map(ProcessInfo::parse)
                .filter(Objects::nonNull)
                .collect(Collectors.groupingBy(p -> p.user));
        return processMap.keySet().parallelStream()
                .map(new RunningAppMapper(pm, processMap))
                .filter(Objects::nonNull)
                .sorted(Comparator.comparing(HookTarget::getRss, Comparator.reverseOrder())
                        .thenComparing(HookTarget::getCpuUsage, Comparator.reverseOrder()))
                .collect(Collectors.toList());
    }

    private List<HookTarget> listByKeyword(String word) {
        String thisWord = Optional.ofNullable(word).orElse("");
        Supplier<List<HookTarget>> supplier = RUNNING_APP;
        Long hotTime = 1000L;
        long currentTimeMillis = System.currentTimeMillis();
        ConcurrentHashMap<Object, Object> timeMap = CacheHolder.cacheTime;
        // A missing timestamp reads as -1, so the first call always runs ps.
        long lastTime = Optional.ofNullable((Long) timeMap.get(supplier)).orElse(-1L);
        // reload the cached list once it is older than hotTime
        if (currentTimeMillis - lastTime > hotTime) {
            if (lastTime > 0L) {
                // Bumping the stamp before the slow shell call makes other callers of the shared
                // cache see it as fresh meanwhile and reuse the old list instead of starting a
                // second ps run.
                timeMap.put(supplier, System.currentTimeMillis());
            }
            CacheHolder.cache.put(supplier, supplier.get());
            timeMap.put(supplier, System.currentTimeMillis());
        }
        Object cached = CacheHolder.cache.get(supplier);
        // No cached entry gives an empty list rather than null.
        List<HookTarget> list = Optional.ofNullable((List<HookTarget>) cached).orElse(new ArrayList<>());
        // Case-insensitive substring match on the package name; an empty or null keyword keeps
        // every row.
        return list.stream().filter(app -> app.packageName.toLowerCase().contains(thisWord.toLowerCase())).collect(Collectors.toList());
    }

    private void applyList(List<HookTarget> rs) {
        // Synchronized on the backing list so two applies cannot interleave their clear and add
        // steps; it touches the adapter, which is why reloadList posts to the main handler instead
        // of applying directly.
        synchronized (runningAppList) {
            runningAppList.clear();
            appListAdapter.clear();
            for (HookTarget app : rs) {
                runningAppList.add(app);
                appListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Static entry point that lets code outside the class apply a list to a given view.
     */
    public static void applyList(RunningAppListView view, List<HookTarget> rs) {
        view.applyList(rs);
    }

    private void reloadList() {
        // Runs on executorService, so the shell call and filtering stay off the main thread; only
        // the finished list is posted.
        final List<HookTarget> list = listByKeyword(keyword);
        NoActive.mainHandler.post(new UiActionTask(this, list, 2));
    }

    private void refresh() {
        // One worker thread with an unbounded queue runs reloads one at a time, in the order they
        // were requested.
        executorService.submit(this::reloadList);
    }

    @Override
    public void hide() {
        listView.setVisibility(View.GONE);
        // A reload already queued or running can still post one last update after the list is
        // hidden.
        cancelScheduled();
    }

    @Override
    public void search(String keyword) {
        listView.setVisibility(View.VISIBLE);
        this.keyword = keyword;
        // Refreshes at once so results for the new keyword appear without waiting for the next
        // tick.
        refresh();
        // scheduled does nothing while a future exists, so the old schedule is cancelled first to
        // restart the one-second timer.
        cancelScheduled();
        scheduled();
    }
}
