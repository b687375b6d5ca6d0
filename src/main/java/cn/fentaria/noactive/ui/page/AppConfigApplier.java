/*
 * Adapts a raw Function call to AppConfigPage.applyConfig by passing the stored label and casting
 * the argument to a Supplier.
 */
package cn.fentaria.noactive.ui.page;

import java.util.function.Function;
import java.util.function.Supplier;

public final class AppConfigApplier implements Function {
    public final String label;

    public AppConfigApplier(String label) {
        this.label = label;
    }

    @Override
    public final Object apply(Object obj) {
        return AppConfigPage.applyConfig(this.label, (Supplier) obj);
    }
}
