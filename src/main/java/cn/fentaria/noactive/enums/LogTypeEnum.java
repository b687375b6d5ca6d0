/*
 * Log types, each holding a stored id value and a display label that getName() returns.
 */
package cn.fentaria.noactive.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 日志类型
 */
@Getter
@AllArgsConstructor
public enum LogTypeEnum {
    xposed("xposed", "Xposed日志"),
    logcat("logcat", "Logcat");

    private final String value;
    private final String name;
}
