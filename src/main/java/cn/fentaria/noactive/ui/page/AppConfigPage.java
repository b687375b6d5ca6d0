/*
 * Builds the per-app settings page: a mode spinner plus play and ongoing switches. Their params
 * read and change the FreezerConfig.instance sets under the key userId#package and save after
 * every change. The static fields are set first in onCreate, because the static getters and
 * setters below read them while the rows load. Choosing white mode turns off the play and ongoing
 * rows through the spinner's watch.
 */
package cn.fentaria.noactive.ui.page;

import android.os.Bundle;

import app.freeze.PageActionConsumer;

import cn.fentaria.noactive.R;
import cn.fentaria.noactive.config.FreezerConfig;
import cn.fentaria.noactive.ui.com.ConsumerDispatch;
import cn.fentaria.noactive.ui.com.SpinnerCom;
import cn.fentaria.noactive.ui.com.SwitchCom;
import cn.fentaria.noactive.ui.layout.ConfigLayout;
import cn.fentaria.noactive.ui.param.ConfigParam;
import cn.fentaria.noactive.ui.param.SpinnerConfigParam;

import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import util.AppKeys;
import util.AppStateHolder;

/**
 * Config page of one app, opened with the extras appName and packageName. The app's key and name
 * are kept in static fields for the static members the dispatch classes call.
 */
public class AppConfigPage extends BasePage {
    /**
     * Key of the app being shown. Because the field is static, opening another app's page
     * overwrites it.
     */
    private static String key;
    private static String name;
    private static List<String> modeNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("appName");
        // The packageName extra joined with the current user id, so the same package under another
        // user keeps separate settings.
        key = AppKeys.packageKey(AppStateHolder.userId(), getIntent().getStringExtra("packageName"));
        // Labels in the order normal, white, black, which matches getAppIds.
        modeNames = List.of(getString(R.string.mode_normal), getString(R.string.mode_white), getString(R.string.mode_black));
        setActionBar(getAppLabel(), true);

        // 播放
        SwitchCom playCom = new SwitchCom(this);
        playCom.setConfigParam((ConfigParam) new AppConfigApplier("play").apply(ConfigValueSupplier.APP_FLAG));
        ConfigLayout playLayout = new ConfigLayout(this, getString(R.string.play));
        playLayout.setView(playCom);

        // 常驻
        SwitchCom ongoingCom = new SwitchCom(this);
        // The checked state is read from the ongoing set each time the getter runs.
        ongoingCom.setConfigParam(applyConfig("ongoing", () -> FreezerConfig.instance.getOngoingAppSet().contains(key)));
        ConfigLayout ongoingLayout = new ConfigLayout(this, getString(R.string.ongoing));
        ongoingLayout.setView(ongoingCom);

        // 模式: the rows must exist before the spinner loads, since its watch runs at load
        List<String> ids = (List<String>) ListSupplier.APP_IDS.get();
        List<String> names = (List<String>) ListSupplier.APP_NAMES.get();
        SpinnerConfigParam<String, String> modeParam = new SpinnerConfigParam<>();
        modeParam.setList(ids);
        modeParam.setGetItemValue(id -> id);
        // A label is taken from names at the id's index, so both lists must be in the same order.
        // For example, with getAppIds' order, "white" is at index 1 and takes the second label.
        modeParam.setGetItemLabel(id -> names.get(ids.indexOf(id)));
        modeParam.setGetter(ConfigValueSupplier.APP_MODE);
        // Clears the key from both sets before adding it to one, so a key is never in both. Normal
        // leaves it in neither, and any value other than white or black also ends up as normal.
        modeParam.setSetter(mode -> {
            FreezerConfig fc = FreezerConfig.instance;
            fc.getWhiteAppSet().remove(key);
            fc.getBlackPendingSet().remove(key);
            if ("white".equals(mode)) {
                fc.getWhiteAppSet().add(key);
            } else if ("black".equals(mode)) {
                fc.getBlackPendingSet().add(key);
            }
            fc.save();
        });
        // 白名单应用不冻结，播放和常驻无意义
        ConsumerDispatch rowsWatch = new ConsumerDispatch(List.of(playLayout, ongoingLayout), 2);
        // The watch reduces the mode to whether it is white and hands that to a ConsumerDispatch
        // over the play and ongoing rows.
        modeParam.setWatch(mode -> rowsWatch.accept("white".equals(mode)));
        SpinnerCom<String, String> modeCom = new SpinnerCom<>(this);
        modeCom.setConfigParam(modeParam);
        ConfigLayout modeLayout = new ConfigLayout(this, getString(R.string.mode));
        modeLayout.setView(modeCom);

        // Rows are shown with the mode row first, even though it is built last.
        addConfig(modeLayout);
        addConfig(playLayout);
        addConfig(ongoingLayout);
    }

    public static String getAppLabel() {
        return name;
    }

    public static List<String> getAppIds() {
        // Fixed order, shared by getAppNames and the label lookup above.
        return List.of("normal", "white", "black");
    }

    public static List<String> getAppNames() {
        return modeNames;
    }

    /**
     * White is checked first. A key in neither set counts as normal.
     */
    public static String getAppMode() {
        FreezerConfig fc = FreezerConfig.instance;
        if (fc.getWhiteAppSet().contains(key)) {
            return "white";
        }
        if (fc.getBlackPendingSet().contains(key)) {
            return "black";
        }
        return "normal";
    }

    public static Boolean getAppFlag() {
        return FreezerConfig.instance.getPlayAppSet().contains(key);
    }

    /**
     * The switch param of one set (play or ongoing): the given getter, and a setter that toggles
     * the key in that set.
     */
    public static ConfigParam applyConfig(String set, Supplier getter) {
        // Any set name other than "play" selects the ongoing set.
        Function<FreezerConfig, Set<String>> selector = "play".equals(set) ? FreezerConfig::getPlayAppSet : FreezerConfig::getOngoingAppSet;
        ConfigParam param = new ConfigParam();
        param.setGetter(getter);
        param.setSetter(new PageActionConsumer(selector, 1));
        return param;
    }

    public static void applyToggle(Function selector, Boolean checked) {
        // Adding a key that is already present, or removing one that is missing, changes nothing;
        // the whole FreezerConfig is saved either way.
        Set<String> set = (Set<String>) selector.apply(FreezerConfig.instance);
        if (checked) {
            set.add(key);
        } else {
            set.remove(key);
        }
        FreezerConfig.instance.save();
    }

    public static void setLayoutEnabled(Boolean enabled, ConfigLayout layout) {
        // setEnabled does not reach a view's children, so the row and its end view are each set,
        // blocking both the row click and a direct tap on the control.
        layout.setEnabled(enabled);
        layout.getView().setEnabled(enabled);
    }

    public static void updateList(List rows, Boolean white) {
        // Each row gets a ConsumerDispatch carrying the inverse of white, so white mode passes
        // false and every other mode passes true.
        rows.forEach(new ConsumerDispatch(!white, 1));
    }
}
