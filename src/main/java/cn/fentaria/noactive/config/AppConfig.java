/*
 * App-list settings, loaded into the static instance when the class initialises and persisted by
 * save(); listType defaults to 0.
 */
package cn.fentaria.noactive.config;

import annotation.ConfigField;

import lombok.Data;
import lombok.EqualsAndHashCode;

import util.AppStateHolder;

/**
 * 应用列表配置
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class AppConfig extends AbsConfig {

    public static AppConfig instance = AppStateHolder.load(AppConfig.class);

    @ConfigField(defaultValue = "0")
    private Integer listType;

    @Override
    public void save() {
        AppStateHolder.save(this);
    }
}
