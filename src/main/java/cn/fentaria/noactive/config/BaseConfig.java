/*
 * Logging settings: level and output type as strings, with defaults "info" and "xposed". Loaded
 * into the static instance at class initialisation; save() writes this object back.
 */
package cn.fentaria.noactive.config;

import annotation.ConfigField;

import lombok.Data;
import lombok.EqualsAndHashCode;

import util.AppStateHolder;

/**
 * 基础配置
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class BaseConfig extends AbsConfig {

    public static BaseConfig instance = AppStateHolder.load(BaseConfig.class);

    @ConfigField(defaultValue = "info")
    private String logLevel; // 日志级别
    @ConfigField(defaultValue = "xposed")
    private String logType; // 日志类型

    @Override
    public void save() {
        AppStateHolder.save(this);
    }
}
