/*
 * One click listener class that serves two kinds of target. Kind 0 casts the target to SpinnerCom
 * and opens its popup, and any other kind casts it to ConfigLayout and forwards the click. If the
 * kind does not match the real target type, the cast throws ClassCastException when the click
 * happens.
 */
package cn.fentaria.noactive.ui.com;

import android.view.View;
import android.view.ViewGroup;

import cn.fentaria.noactive.ui.layout.ConfigLayout;

// Click listener shared by SpinnerCom (kind 0) and ConfigLayout (other kinds)
public final class ClickDispatch implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatch(ViewGroup group, int kind) {
        this.kind = kind;
        this.target = group;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SpinnerCom.showPopup((SpinnerCom) this.target, view);
                return;
            default:
                ConfigLayout.handleClick((ConfigLayout) this.target, view);
                return;
        }
    }
}
