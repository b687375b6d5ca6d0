/*
 * Bundles a boolean reader and two boolean consumers, with Lombok @Data generating accessors for
 * all three.
 */
package cn.fentaria.noactive.ui.param;

import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.Data;

@Data
public class ConfigParam {
    private Supplier<Boolean> getter;
    private Consumer<Boolean> setter;
    private Consumer<Boolean> watch;
}
