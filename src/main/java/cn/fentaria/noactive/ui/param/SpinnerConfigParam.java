/*
 * Bundles a list of items, functions that turn one item into a value and into a label, and a
 * reader and two consumers of that value type, with Lombok @Data generating the accessors.
 */
package cn.fentaria.noactive.ui.param;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.Data;

@Data
public class SpinnerConfigParam<T, V> {
    private List<T> list;
    private Function<T, V> getItemValue;
    private Function<T, String> getItemLabel;
    private Supplier<V> getter;
    private Consumer<V> setter;
    private Consumer<V> watch;
}
