/*
 * Holds the freeze mode and four package-string sets, loaded once into the static instance. Every
 * set getter creates its set on first use under this object's lock. Only the creation step is
 * guarded; the returned HashSet is shared and its own reads and writes are not synchronized.
 */
package cn.fentaria.noactive.config;

import cn.fentaria.noactive.enums.FreezerTypeEnum;

import exception.IllegalStateFail;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;

import util.AppStateHolder;

/**
 * 冻结器配置
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class FreezerConfig extends AbsConfig {

    public static FreezerConfig instance = AppStateHolder.load(FreezerConfig.class);

    private String freezeMode;

    public String getFreezeMode() {
        // A null, empty or whitespace-only stored mode falls through to probing. The probed value
        // is returned but not stored, so each such call probes again.
        if (Objects.nonNull(freezeMode) && freezeMode.trim().length() > 0) {
            return freezeMode;
        }
        // Checks values() in declaration order and returns the first freezer that reports support;
        // when none does, the method throws.
        for (FreezerTypeEnum freezerTypeEnum : FreezerTypeEnum.values()) {
            if (freezerTypeEnum.getFreezer().isSupported()) {
                return freezerTypeEnum.getValue();
            }
        }
        throw new IllegalStateFail("不支持的冻结模式");
    }

    private Set<String> whiteAppSet;
    private Set<String> playAppSet;
    private Set<String> blackPendingSet;
    private Set<String> ongoingAppSet;

    public Set<String> getWhiteAppSet() {
        synchronized (this) {
            // The default entry is seeded only while the field is null. A stored set that was
            // saved empty stays empty.
            if (whiteAppSet == null) {
                whiteAppSet = new HashSet<>();
                whiteAppSet.add("0#com.tencent.mm");
            }
        }
        return whiteAppSet;
    }

    public Set<String> getPlayAppSet() {
        synchronized (this) {
            if (playAppSet == null) {
                playAppSet = new HashSet<>();
            }
        }
        return playAppSet;
    }

    public Set<String> getBlackPendingSet() {
        synchronized (this) {
            if (blackPendingSet == null) {
                blackPendingSet = new HashSet<>();
            }
        }
        return blackPendingSet;
    }

    public Set<String> getOngoingAppSet() {
        synchronized (this) {
            if (ongoingAppSet == null) {
                ongoingAppSet = new HashSet<>();
            }
        }
        return ongoingAppSet;
    }


    @Override
    public void save() {
        AppStateHolder.save(this);
    }
}
