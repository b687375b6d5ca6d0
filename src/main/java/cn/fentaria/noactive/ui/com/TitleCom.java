/*
 * A grey section heading in 13sp at normal weight (400), indented 28dp, with 9.75dp vertical
 * padding and 5dp at the end. Its LinearLayout params mean the indent and weight only take effect
 * inside a LinearLayout.
 */
package cn.fentaria.noactive.ui.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import static util.AppStateHolder.dp;

@SuppressLint("AppCompatCustomView")
public class TitleCom extends TextView {
    public TitleCom(Context context, String text) {
        super(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.setMarginStart(dp(28));
        setLayoutParams(layoutParams);
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.parseColor("#9399b3"));
        getPaint().setTypeface(Typeface.create(null, 400, false));

        setPadding(0, dp(9.75f), dp(5), dp(9.75f));
    }
}
