/*
 * Base type of the config classes; each subclass persists itself through save().
 */
package cn.fentaria.noactive.config;

/**
 * 配置抽象
 */
public abstract class AbsConfig {

    public abstract void save();
}
