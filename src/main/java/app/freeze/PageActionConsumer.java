/*
 * Consumer in which the type picks one of two actions. Type 0 prints the message of a stored
 * exception to a PrintWriter. Any other type passes a stored Function and a Boolean argument to
 * AppConfigPage.applyToggle.
 */
package app.freeze;

import cn.fentaria.noactive.ui.page.AppConfigPage;

import java.io.PrintWriter;
import java.util.function.Consumer;
import java.util.function.Function;

/** Page action consumer. */
public final class PageActionConsumer implements Consumer {
    public final int type;
    public final Object payload;

    public PageActionConsumer(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public void accept(Object arg) {
        switch (type) {
            case 0 -> ((PrintWriter) arg).println(((Exception) payload).getMessage());
            default -> AppConfigPage.applyToggle(
                    (Function) payload,
                    (Boolean) arg);
        }
    }
}
