/*
 * Freezing methods, each holding a stored id, a display label and its own FreezeDriver, built once
 * with the constant. Lombok's getName() returns the label, while Enum.name() stays the constant's
 * name.
 */
package cn.fentaria.noactive.enums;

import app.driver.FreezeDriver;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 冻结方式，按优先顺序声明
 */
@Getter
@AllArgsConstructor
public enum FreezerTypeEnum {
    cgroupV2("cgroupV2", "Cgroup V2", new FreezeDriver(0)),
    cgroupV1("cgroupV1", "Cgroup V1", new FreezeDriver(1)),
    signal("signal", "SIGSTOP信号", new FreezeDriver(2));

    private final String value;
    private final String name;
    private final FreezeDriver freezer;
}
