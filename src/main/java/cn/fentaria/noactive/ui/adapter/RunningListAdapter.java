/*
 * ArrayAdapter for the running-app list that reuses or inflates the given row layout and fills it
 * from a HookTarget, formatting the target's summed memory and CPU as text.
 */
package cn.fentaria.noactive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.fentaria.noactive.R;

import java.util.List;
import java.util.Locale;

import model.HookTarget;

/**
 * Binds one running app: name, package, memory (RSS in MB) and CPU usage.
 */
public class RunningListAdapter extends ArrayAdapter<HookTarget> {
    /**
     * Layout id kept so that getView can inflate rows itself.
     */
    private final int resource;

    public RunningListAdapter(Context context, int resource, List<HookTarget> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // Memory and CPU are sums over the target's processes. Locale.ROOT keeps a dot as the
        // decimal separator, so 153600 KB shows as 150.0 MB and CPU parts of 1.5 and 2.0 show as
        // 3.5%.
        HookTarget item = getItem(position);
        ((TextView) view.findViewById(R.id.app_name)).setText(item.appName);
        ((TextView) view.findViewById(R.id.package_name)).setText(item.packageName);
        // ps 的 RSS 单位是 KB
        ((TextView) view.findViewById(R.id.memory)).setText(String.format(Locale.ROOT, "%.1f MB", item.getRss() / 1024.0));
        ((TextView) view.findViewById(R.id.cpu)).setText(String.format(Locale.ROOT, "%.1f%%", item.getCpuUsage()));
        return view;
    }
}
