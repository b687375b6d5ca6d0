/*
 * Main activity that switches between the installed and running app lists. The list-type spinner's
 * watch hides the other list, makes the chosen one the page's appListView and filters it by the
 * search text; the spinner's setter saves the choice in AppConfig. Search edits are posted to the
 * main handler as a UiActionTask, and resume and pause show and hide the current list.
 */
package cn.fentaria.noactive.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.freeze.UiActionTask;

import cn.fentaria.noactive.NoActive;
import cn.fentaria.noactive.R;
import cn.fentaria.noactive.config.AppConfig;
import cn.fentaria.noactive.ui.com.SpinnerCom;
import cn.fentaria.noactive.ui.layout.ConfigLayout;
import cn.fentaria.noactive.ui.param.SpinnerConfigParam;
import cn.fentaria.noactive.ui.view.AppListView;
import cn.fentaria.noactive.ui.view.RunningAppListView;
import cn.fentaria.noactive.ui.view.UserAppListView;

import java.util.List;

/**
 * Launcher page: the list type row, the settings row, a search box and the list of that type. The
 * lists weigh the rest of the body, which the ScrollView stretches to its height, so each list
 * scrolls by itself.
 */
public class MainPage extends BasePage {
    private EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar(getString(R.string.app_name), false);

        // 列表类型: the spinner is set once the lists exist, since its watch runs at load
        ConfigLayout listLayout = new ConfigLayout(this, getString(R.string.list_type));
        addConfig(listLayout);

        // 设置
        ConfigLayout settingLayout = new ConfigLayout(this, getString(R.string.settings));
        // A view holds only one click listener, so this replaces the ClickDispatch the row set up,
        // and the row opens SettingPage instead.
        settingLayout.setOnClickListener(v -> startActivity(new Intent(this, SettingPage.class)));
        addConfig(settingLayout);

        // The layout is inflated and attached into body, so findViewById on the activity finds the
        // search box.
        getLayoutInflater().inflate(R.layout.main_page, body);
        search = findViewById(R.id.search);
        // 0 已安装应用, 1 运行中应用
        List<AppListView> lists = List.of(new UserAppListView(this), new RunningAppListView(this));

        SpinnerConfigParam<Integer, Integer> listParam = new SpinnerConfigParam<>();
        listParam.setList(List.of(0, 1));
        listParam.setGetItemValue(type -> type);
        // Type 0 labels the installed list; any other type labels the running list.
        listParam.setGetItemLabel(type -> getString(type == 0 ? R.string.list_installed : R.string.list_running));
        listParam.setGetter(() -> AppConfig.instance.getListType());
        listParam.setSetter(type -> {
            AppConfig.instance.setListType(type);
            AppConfig.instance.save();
        });
        listParam.setWatch(type -> {
            // 1 - type is the other index: type 0 hides the running list and type 1 hides the
            // installed one. The chosen list is then filtered by the current text.
            lists.get(1 - type).hide();
            appListView = lists.get(type);
            appListView.search(search.getText().toString());
        });
        SpinnerCom<Integer, Integer> listCom = new SpinnerCom<>(this);
        listCom.setConfigParam(listParam);
        listLayout.setView(listCom);

        // 搜索
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs in a later main-thread task rather than inside the text
                // callback.
                NoActive.mainHandler.post(new UiActionTask(MainPage.this, s.toString(), 1));
            }
        });
    }

    /** Shows the list again on return, with what AppConfigPage changed meanwhile. */
    @Override
    protected void onResume() {
        super.onResume();
        // appListView was set by the spinner's watch during onCreate, which runs before onResume.
        appListView.search(search.getText().toString());
    }

    /** Hides the list on leave, which stops the running list's refresh. */
    @Override
    protected void onPause() {
        super.onPause();
        appListView.hide();
    }
}
