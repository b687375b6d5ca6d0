/*
 * Advanced settings, loaded by AppStateHolder into the static instance when the class initialises
 * and written back through save(); speedMode defaults to false.
 */
package cn.fentaria.noactive.config;

import annotation.ConfigField;

import lombok.Data;
import lombok.EqualsAndHashCode;

import util.AppStateHolder;

/**
 * 高级配置
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class AdvanceConfig extends AbsConfig {

    public static AdvanceConfig instance = AppStateHolder.load(AdvanceConfig.class);

    @ConfigField(defaultValue = "false")
    private Boolean speedMode;

    @Override
    public void save() {
        AppStateHolder.save(this);
    }
}
