/*
 * Builds a settings row in code: a RelativeLayout with padding, a selectable background and a
 * title pinned to the start, plus one view pinned to the end that setView adds. The end view is
 * kept in a field so that the static handleClick can act on it, either switching a SwitchCom or
 * passing a SpinnerCom to a ClickDispatch.
 */
package cn.fentaria.noactive.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fentaria.noactive.R;
import cn.fentaria.noactive.ui.com.ClickDispatch;
import cn.fentaria.noactive.ui.com.SpinnerCom;
import cn.fentaria.noactive.ui.com.SwitchCom;
import static util.AppStateHolder.dp;

/**
 * Settings row: the title at the start and the config view at the end. A click on the row acts on
 * that view.
 */
@SuppressLint("ViewConstructor")
public class ConfigLayout extends RelativeLayout {
    /**
     * Null until setView runs; until then handleClick matches neither type and does nothing.
     */
    private View view;

    public ConfigLayout(Context context, String title) {
        super(context);

        // 初始化布局
        setPadding(dp(28), 0, dp(28), 0);
        // 28 dp of padding on each side and at least 60 dp tall. The background drawable is loaded
        // without a theme.
        setMinimumHeight(dp(60));
        setBackground(getResources().getDrawable(R.drawable.selector_background, null));

        // 标题
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(context.getColor(R.color.title));
        RelativeLayout.LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(titleView, titleParams);

        // Every row gets a ClickDispatch for itself. A later setOnClickListener, as on MainPage's
        // settings row, replaces it.
        setOnClickListener(new ClickDispatch(this, 1));
    }

    /**
     * 设置行尾的配置视图
     */
    public void setView(View view) {
        // Each call adds another child, but the field keeps only the latest view, and that is the
        // one getView and handleClick use.
        this.view = view;
        RelativeLayout.LayoutParams viewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        viewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(view, viewParams);
    }

    public View getView() {
        return view;
    }

    /**
     * A click on the row toggles its switch or opens its spinner's popup; other views do nothing.
     */
    public static void handleClick(ConfigLayout layout, View view) {
        // For a switch, the row click flips the checked state, the same as tapping the switch
        // itself.
        if (layout.view instanceof SwitchCom) {
            SwitchCom switchCom = (SwitchCom) layout.view;
            switchCom.setChecked(!switchCom.isChecked());
        } else if (layout.view instanceof SpinnerCom) {
            new ClickDispatch((SpinnerCom) layout.view, 0).onClick(view);
        }
    }
}
