/*
 * Builds one tappable settings row with an icon at the start, a two-line title and description
 * block beside it, and an arrow at the end, arranged with RelativeLayout rules. All work happens
 * in the constructor: it sets the row's padding, size and pressable background, then creates the
 * three children and gives each its placement rules. It adds the children and finally fills the
 * text block through addInfo. Nothing is kept in fields, so later changes go through the normal
 * View methods on the row or its children.
 */
package cn.fentaria.noactive.ui.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fentaria.noactive.R;
import res.DrawableResources;
import static util.AppStateHolder.dp;

/**
 * The lint suppression is needed because the class has no (Context, AttributeSet) constructor, so
 * it can only be created in code and never inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class ActionCom extends RelativeLayout {
    public ActionCom(Context context, Drawable icon, String title, String desc) {
        super(context);

        // 初始化布局
        setPadding(dp(28), dp(10), dp(28), dp(10));
        // The 80dp height includes the 10dp top and bottom padding, which leaves 60dp for the
        // icon, text and arrow.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(80));
        setLayoutParams(layoutParams);
        setBackground(getResources().getDrawable(R.drawable.selector_background, null));

        // 设置图标
        ImageView iconView = new ImageView(getContext());
        iconView.setImageDrawable(icon);
        // A generated id is required because the text block's END_OF rule points at this view;
        // without an id the rule has nothing to resolve.
        iconView.setId(View.generateViewId());
        RelativeLayout.LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconView.setLayoutParams(iconParams);

        // 装载说明文字
        LinearLayout infoView = new LinearLayout(getContext());
        infoView.setId(View.generateViewId());
        RelativeLayout.LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoParams.setMarginStart(dp(10));
        infoParams.addRule(RelativeLayout.END_OF, iconView.getId());
        infoParams.addRule(RelativeLayout.CENTER_VERTICAL, iconView.getId());
        infoView.setLayoutParams(infoParams);

        // 添加箭头
        ImageView arrowView = new ImageView(getContext());
        // The arrow drawable is set as a background, so with WRAP_CONTENT the view takes the
        // drawable's own size.
        arrowView.setBackground(DrawableResources.getDrawable(getContext(), R.drawable.ic_right_arrow));
        RelativeLayout.LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowView.setLayoutParams(arrowParams);

        // 添加
        addView(iconView);
        addView(infoView);
        addView(arrowView);

        // 添加
        addInfo(infoView, title, desc);
    }

    /**
     * 添加说明文字
     */
    private void addInfo(LinearLayout infoView, String title, String desc) {
        // 设置说明文字
        infoView.setOrientation(LinearLayout.VERTICAL);
        // Centres the title and description lines inside the block.
        infoView.setGravity(Gravity.CENTER_VERTICAL);

        TextView titleText = new TextView(getContext());
        titleText.setText(title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(getContext().getColor(R.color.title));
        // Weight 500 with italic off gives a medium-weight title.
        titleText.getPaint().setTypeface(Typeface.create(null, 500, false));

        TextView descText = new TextView(getContext());
        descText.setText(desc);
        // No colour is set, so the description keeps the TextView's default text colour.
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        infoView.addView(titleText);
        infoView.addView(descText);
    }

}
