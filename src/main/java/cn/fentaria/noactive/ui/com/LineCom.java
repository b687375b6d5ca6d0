package cn.fentaria.noactive.ui.com;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.fentaria.noactive.R;
import static util.AppStateHolder.dp;

/**
 * Horizontal divider dp(0.9f) thick, so it can be thinner than one pixel. It has 28dp side and
 * 23dp vertical margins and expects a LinearLayout parent.
 */
public class LineCom extends View {
    public LineCom(Context context) {
        super(context);

        // 设置尺寸 横线
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(0.9f));

        // 设置间距
        params.setMargins(dp(28), dp(23), dp(28), dp(23));

        // 设置尺寸
        setLayoutParams(params);

        // 设置颜色
        setBackgroundColor(context.getColor(R.color.line));
    }
}
