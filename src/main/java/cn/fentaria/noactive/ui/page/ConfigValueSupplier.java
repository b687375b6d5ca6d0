/*
 * Raw Supplier whose integer kind chooses which configuration value get() reads at call time, not
 * at construction. Kinds 0 to 2 come from AppConfigPage, and the rest come from the BaseConfig,
 * FreezerConfig and AdvanceConfig singletons. The shared constants cover kinds 0 to 6.
 */
package cn.fentaria.noactive.ui.page;

import cn.fentaria.noactive.config.AdvanceConfig;
import cn.fentaria.noactive.config.BaseConfig;
import cn.fentaria.noactive.config.FreezerConfig;

import java.util.function.Supplier;

public final class ConfigValueSupplier implements Supplier {
    public static final ConfigValueSupplier APP_FLAG = new ConfigValueSupplier(0);
    public static final ConfigValueSupplier APP_MODE = new ConfigValueSupplier(1);
    public static final ConfigValueSupplier APP_LABEL = new ConfigValueSupplier(2);
    public static final ConfigValueSupplier LOG_LEVEL = new ConfigValueSupplier(3);
    public static final ConfigValueSupplier FREEZE_MODE = new ConfigValueSupplier(4);
    public static final ConfigValueSupplier SPEED_MODE = new ConfigValueSupplier(5);
    public static final ConfigValueSupplier LOG_TYPE = new ConfigValueSupplier(6);
    /**
     * Set once in the constructor and used only by the switch in get().
     */
    public final int kind;

    public ConfigValueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return AppConfigPage.getAppFlag();
            case 1:
                return AppConfigPage.getAppMode();
            case 2:
                return AppConfigPage.getAppLabel();
            case 3:
                return BaseConfig.instance.getLogLevel();
            case 4:
                return FreezerConfig.instance.getFreezeMode();
            case 5:
                return AdvanceConfig.instance.getSpeedMode();
            // Kind 6 lands here, and so does any other value outside 0 to 5, such as -1 or 9. An
            // unknown kind therefore returns the log type instead of failing.
            default:
                return BaseConfig.instance.getLogType();
        }
    }
}
