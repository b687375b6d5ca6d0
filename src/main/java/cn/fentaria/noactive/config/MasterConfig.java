/*
 * Main switches and the system/user app sets. At class initialisation one loaded object is
 * assigned to both instance and boot. NoActive reads boot for rotationThaw and rotationInterval
 * (seconds, multiplied by 1000 there). Both sets are created lazily under this object's lock.
 */
package cn.fentaria.noactive.config;

import annotation.ConfigField;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;

import util.AppStateHolder;

/**
 * 主配置
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class MasterConfig extends AbsConfig {

    /**
     * Assigning to boot before its declaration is legal here. Static initialisers run in text
     * order, and boot's declaration has no initialiser, so it keeps this value.
     */
    public static MasterConfig instance = boot = AppStateHolder.load(MasterConfig.class);

    public static MasterConfig boot;

    @ConfigField(defaultValue = "true")
    private Boolean doze;
    @ConfigField(defaultValue = "false")
    private Boolean freezeBinder;
    @ConfigField(defaultValue = "false")
    private Boolean rotationThaw;
    @ConfigField(defaultValue = "360")
    private Integer rotationInterval;
    @ConfigField(defaultValue = "false")
    private Boolean commandInject;

    private Set<String> systemAppSet;

    private Set<String> userAppSet;

    public Set<String> getSystemAppSet() {
        synchronized (this) {
            if (systemAppSet == null) {
                systemAppSet = new HashSet<>();
            }
        }
        return systemAppSet;
    }

    public Set<String> getUserAppSet() {
        synchronized (this) {
            if (userAppSet == null) {
                userAppSet = new HashSet<>();
            }
        }
        return userAppSet;
    }

    @Override
    public void save() {
        AppStateHolder.save(this);
    }
}
