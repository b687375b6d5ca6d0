package cn.fentaria.noactive.ui.com;

import java.util.function.Consumer;

// Passes the switch state to a watch callback: kind 0 on reload, otherwise on change
public final class SwitchWatchConsumer implements Consumer {
    public final int kind;
    public final boolean value;

    public SwitchWatchConsumer(boolean value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * The state is fixed when this object is built, not read at call time. The argument must be a
     * Consumer that accepts a Boolean.
     */
    @Override
    public final void accept(Object consumer) {
        switch (this.kind) {
            case 0:
                SwitchCom.notifyCheckedOnReload(this.value, (Consumer) consumer);
                return;
            default:
                SwitchCom.notifyCheckedOnChange(this.value, (Consumer) consumer);
                return;
        }
    }
}
