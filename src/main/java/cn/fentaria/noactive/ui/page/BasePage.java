/*
 * Base activity that builds its whole view in code. A vertical root holds a title bar with a back
 * arrow and a title, and below it a ScrollView whose body LinearLayout subclasses fill through the
 * add methods, in call order. Subclasses must call super.onCreate first, because body and the
 * title views are created there and the other methods use them. applyQuery forwards a search to
 * appListView when a subclass has set one.
 */
package cn.fentaria.noactive.ui.page;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fentaria.noactive.R;
import cn.fentaria.noactive.ui.com.LineCom;
import cn.fentaria.noactive.ui.com.TitleCom;
import cn.fentaria.noactive.ui.layout.ConfigLayout;
import cn.fentaria.noactive.ui.view.AppListView;

import res.DrawableResources;
import static util.AppStateHolder.dp;

/**
 * Base page built in code: a title bar with a back arrow, and a scrolling body that subclasses
 * fill. A page with its own layout inflates it into body.
 */
public class BasePage extends Activity {
    /**
     * 页面内容
     */
    protected LinearLayout body;
    /**
     * The list the page shows, null on pages without one.
     */
    protected AppListView appListView;
    /**
     * Created in onCreate, so setActionBar only works after super.onCreate has run.
     */
    private ImageView backView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        // 标题栏
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(dp(28), dp(10), dp(28), dp(10));

        // 返回箭头
        backView = new ImageView(this);
        backView.setImageDrawable(DrawableResources.getDrawable(this, R.drawable.ic_right_arrow));
        // The right-arrow drawable turned 180 degrees points back, and a tap finishes the
        // activity.
        backView.setRotation(180);
        backView.setOnClickListener(v -> finish());
        titleBar.addView(backView);

        titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleView.setTextColor(getColor(R.color.title));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMarginStart(dp(10));
        titleBar.addView(titleView, titleParams);
        root.addView(titleBar);

        // 内容
        ScrollView scrollView = new ScrollView(this);
        // fillViewport stretches body to at least the visible height, so weighted children of body
        // can fill the rest of the screen.
        scrollView.setFillViewport(true);
        body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(body, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 gives the scroll view all the height the title bar leaves.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
    }

    /**
     * 设置标题，back 决定是否显示返回箭头
     */
    public void setActionBar(String title, boolean back) {
        titleView.setText(title);
        // GONE rather than INVISIBLE, so the title takes the arrow's place when there is no arrow.
        backView.setVisibility(back ? View.VISIBLE : View.GONE);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void addConfig(ConfigLayout layout) {
        // Rows span the body's width and keep their own height.
        body.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A row with the title at the start and the text at the end.
     */
    public void addDesc(String title, String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(getColor(R.color.spinner));
        // The plain TextView is neither a SwitchCom nor a SpinnerCom, so handleClick leaves this
        // row alone.
        ConfigLayout layout = new ConfigLayout(this, title);
        layout.setView(textView);
        addConfig(layout);
    }

    public void addLine() {
        body.addView(new LineCom(this));
    }

    public void addTitle(String text) {
        body.addView(new TitleCom(this, text));
    }

    /**
     * Hands the keyword to the list the page shows, if it has one.
     */
    public static void applyQuery(BasePage page, String keyword) {
        // appListView stays null until a subclass assigns it, as MainPage does when its list type
        // loads, so other pages ignore the query.
        if (page.appListView != null) {
            page.appListView.search(keyword);
        }
    }
}
