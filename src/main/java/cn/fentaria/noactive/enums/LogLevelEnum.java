/*
 * Log levels. Because compareTo and ordinal() follow declaration order, debug ranks lowest and
 * error highest.
 */
package cn.fentaria.noactive.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 日志级别，按从低到高的顺序声明
 */
@Getter
@AllArgsConstructor
public enum LogLevelEnum {
    debug("debug", "调试"),
    info("info", "信息"),
    warn("warn", "警告"),
    error("error", "错误");

    private final String value;
    private final String name;
}
