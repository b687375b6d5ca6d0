/*
 * ArrayAdapter for the installed-app list that builds each row from an AppItem. It reuses or
 * inflates the row layout given at construction, then fills in the icon, name and package. Finally
 * it joins the localized labels of the flags that are set into one text.
 */
package cn.fentaria.noactive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fentaria.noactive.R;

import java.util.ArrayList;
import java.util.List;

import model.AppItem;

/**
 * Binds one user app: icon, name, package and its white/play/black/ongoing flags.
 */
public class AppListAdapter extends ArrayAdapter<AppItem> {
    /**
     * Layout id kept so that getView can inflate rows itself.
     */
    private final int resource;

    public AppListAdapter(Context context, int resource, List<AppItem> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in full, because every view is set below. Inflating with
        // attachToRoot false leaves it to the list to add the row.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        AppItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.icon);
        ((TextView) view.findViewById(R.id.app_name)).setText(item.appName);
        ((TextView) view.findViewById(R.id.package_name)).setText(item.packageName);

        // 标记
        List<String> flags = new ArrayList<>();
        // Labels appear in the fixed order white, play, black, ongoing, joined by single spaces.
        // An app with no flags gets an empty text, which also clears a recycled row.
        if (item.isWhite) flags.add(getContext().getString(R.string.flag_white));
        if (item.isPlay) flags.add(getContext().getString(R.string.flag_play));
        if (item.isBlack) flags.add(getContext().getString(R.string.flag_black));
        if (item.ongoing) flags.add(getContext().getString(R.string.flag_ongoing));
        ((TextView) view.findViewById(R.id.flags)).setText(String.join(" ", flags));
        return view;
    }
}
