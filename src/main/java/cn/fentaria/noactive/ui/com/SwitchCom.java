/*
 * An on/off switch bound to a ConfigParam. setConfigParam stores the param and calls load, which
 * styles the thumb and track and then runs reload. reload reads the getter, sets the checked state
 * and notifies the watch. It then reinstalls the change listener, which writes each toggle through
 * the setter and notifies the watch again.
 */
package cn.fentaria.noactive.ui.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Switch;

import cn.fentaria.noactive.R;
import cn.fentaria.noactive.ui.param.ConfigParam;

import java.util.Optional;
import java.util.function.Consumer;

@SuppressLint({"UseSwitchCompatOrMaterialCode", "ViewConstructor"})
public class SwitchCom extends Switch implements IConfigCom {
    private ConfigParam configParam;

    public SwitchCom(Context context) {
        super(context);
    }

    public static void notifyCheckedOnReload(boolean obj, Consumer consumer) {
        consumer.accept(obj);
    }

    public static void notifyCheckedOnChange(boolean obj, Consumer consumer) {
        consumer.accept(obj);
    }

    public ConfigParam getConfigParam() {
        return configParam;
    }

    public void setConfigParam(ConfigParam configParam) {
        this.configParam = configParam;
        load();
    }

    @Override
    public void load() {
        // 去除背景
        setBackground(null);
        setThumbResource(R.drawable.switch_com_thumb);
        setTrackResource(R.drawable.switch_com_track);
        reload();
    }

    @Override
    public void reload() {
        // 去除选中变化事件
        setOnCheckedChangeListener(null);
        // 设置选中状态
        boolean value = Boolean.TRUE.equals(configParam.getGetter().get());
        setChecked(value);
        // 调用回调
        Optional<Consumer<Boolean>> optional = Optional.ofNullable(configParam.getWatch());
        optional.ifPresent(e -> notifyCheckedOnReload(value, e));
        // 设置选中状态变化事件
        setOnCheckedChangeListener((buttonView, isChecked) -> {
            configParam.getSetter().accept(isChecked);
            optional.ifPresent(e -> notifyCheckedOnChange(isChecked, e));
        });
    }
}
