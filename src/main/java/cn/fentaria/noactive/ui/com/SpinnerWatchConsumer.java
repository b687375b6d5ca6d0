package cn.fentaria.noactive.ui.com;

import java.util.function.Consumer;

// Passes the spinner value to a watch callback: kind 0 on reload, otherwise on item selection
public final class SpinnerWatchConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public SpinnerWatchConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * target is the value, and the argument is the watch callback. It must be a Consumer, or the
     * cast fails when the callback is invoked.
     */
    @Override
    public final void accept(Object consumer) {
        switch (this.kind) {
            case 0:
                SpinnerCom.notifySpinnerWatchOnReload(this.target, (Consumer) consumer);
                return;
            default:
                SpinnerCom.notifySpinnerWatch(this.target, (Consumer) consumer);
                return;
        }
    }
}
