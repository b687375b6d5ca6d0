/*
 * A drop-down picker: it shows the current value's label with an up/down icon, and a tap opens a
 * ListPopupWindow that lists every entry of the SpinnerConfigParam. setConfigParam stores the
 * param and calls load, which builds the value-to-label map, the child views, the popup and its
 * adapter. Picking a row writes the value through the param's setter, updates the label, closes
 * the popup and passes the value to the optional watch callback. Each row reads the getter while
 * it is drawn to mark the selected entry, and reload rereads it to refresh the label.
 */
package cn.fentaria.noactive.ui.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fentaria.noactive.R;
import cn.fentaria.noactive.ui.param.SpinnerConfigParam;
import static util.AppStateHolder.dp;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * 选择框
 *
 * @param <T> 选择值Entity类型
 * @param <V> 选择值value类型
 */
@SuppressLint({"AppCompatCustomView"})
public class SpinnerCom<T, V> extends LinearLayout implements IConfigCom {
    // Created in load, so it is null until setConfigParam runs; reload or showPopup before that
    // throws NullPointerException.
    private ListPopupWindow listPopupWindow;
    private SpinnerConfigParam<T, V> configParam;
    private TextView textView;
    // Filled once by load; a value with no entry here shows as an empty label.
    private Map<V, String> map;

    /**
     * 键值对map，value为key 键为label
     * 在选择变更的时候更新文字描述
     */
    @Override
    public void load() {
        // Collectors.toMap throws IllegalStateException when two entries share a value and
        // NullPointerException on a null label, so values must be unique and labels non-null.
        map = configParam.getList().stream().collect(Collectors.toMap(configParam.getGetItemValue(), configParam.getGetItemLabel()));
        // 设置布局
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);

        // 设置值
        V value = configParam.getGetter().get();

        // 调用回调
        Optional.ofNullable(configParam.getWatch()).ifPresent(e -> notifySpinnerWatchOnLoad(value, e));

        // 设置说明文字
        textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.spinner, getContext().getTheme()));
        // If the value has no entry, map.get returns null and the TextView shows empty text.
        textView.setText(map.get(value));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(textView);

        // 箭头的params设置
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageViewParams.setMarginStart(dp(5));

        // 添加一个下拉按钮
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(imageViewParams);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_down, getContext().getTheme()));
        addView(imageView);

        // 弹窗初始化
        listPopupWindow = new ListPopupWindow(getContext());

        // 弹窗设置
        listPopupWindow.setWidth(dp(150));

        // 弹窗背景
        Drawable background = getResources().getDrawable(R.drawable.miui_rounded_corners_pop, getContext().getTheme());
        listPopupWindow.setBackgroundDrawable(background);

        // 设置适配器
        List<String> labels = configParam.getList().stream().map(configParam.getGetItemLabel()).collect(Collectors.toList());
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paramOf(SpinnerCom.this).getList().size();
            }

            @Override
            public Object getItem(int position) {
                return paramOf(SpinnerCom.this).getList().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // ListView hands back recycled rows in convertView, so a new RelativeLayout is
                // made only when none is given.
                if (convertView == null) {
                    convertView = new RelativeLayout(getContext());
                }
                RelativeLayout layout = (RelativeLayout) convertView;
                layout.setBackgroundColor(Color.TRANSPARENT);
                layout.setPadding(dp(28), 0, dp(28), 0);
                layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));
                layout.setGravity(Gravity.CENTER_VERTICAL);

                // 删除所有子视图，以确保视图是干净的
                layout.removeAllViews();

                Object entity = paramOf(SpinnerCom.this).getList().get(position);
                Object value = paramOf(SpinnerCom.this).getGetItemValue().apply(entity);
                // Objects.equals makes a null stored value safe; it simply marks no row as
                // selected.
                boolean selected = Objects.equals(paramOf(SpinnerCom.this).getGetter().get(), value);

                // 获取颜色
                int selectBack = getContext().getColor(selected ? R.color.popup_select : R.color.popup_background);
                int selectTouchBack = getContext().getColor(selected ? R.color.popup_select_click : R.color.popup_background_click);
                int radiusSize = dp(18);
                // The four radii are top-left, top-right, bottom-right and bottom-left. With one
                // entry, position 0 is both first and last, and the second check runs later, so
                // only the bottom corners end up rounded.
                float[] radius = new float[]{0, 0, 0, 0};
                if (position == 0) {
                    radius = new float[]{radiusSize, radiusSize, 0, 0};
                }
                if (position == getCount() - 1) {
                    radius = new float[]{0, 0, radiusSize, radiusSize};
                }
                // A border colour of 0 means no stroke is drawn.
                GradientDrawable shape = createRectangleDrawable(selectTouchBack, 0, 0, radius);
                GradientDrawable normalShape = createRectangleDrawable(selectBack, 0, 0, radius);
                layout.setBackground(createStateListDrawable(shape, normalShape));

                // 创建一个新的TextView用于显示数据
                TextView textView = new TextView(getContext());
                textView.setText(labels.get(position));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                // 设置颜色
                int popup = getResources().getColor(selected ? R.color.popup_select_text : R.color.title, getContext().getTheme());
                textView.setTextColor(popup);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                // 将TextView添加到RelativeLayout中
                layout.addView(textView);

                // 添加选中样式
                if (selected) {
                    ImageView select = new ImageView(getContext());
                    select.setBackground(getResources().getDrawable(R.drawable.ic_select, getContext().getTheme()));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, dp(4), 0, 0);
                    // The tick sits at the right edge and 4dp below the top.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layout.addView(select, layoutParams);
                }

                // convertView and layout are the same object, now rebuilt for this position.
                return convertView;
            }
        };

        // 设置弹窗模式
        listPopupWindow.setModal(true);
        listPopupWindow.setAdapter(adapter);

        // 设置点击事件
        setOnClickListener((v) -> {
                    // The popup anchors to the grandparent, so this view must sit two levels
                    // inside a ViewGroup or the cast fails. Offset = width - 178dp places the
                    // 150dp popup 28dp from the row's right edge; at density 3 a 1080px row gives
                    // 1080 - 534 = 546, and 546 + 450 ends at 996, 84px (28dp) from the edge.
                    ViewGroup layout = (ViewGroup) getParent().getParent();
                    listPopupWindow.setAnchorView(layout);
                    listPopupWindow.setVerticalOffset(0);
                    listPopupWindow.setHorizontalOffset(layout.getWidth() - dp(178));
                    listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
                        T entity = configParam.getList().get(position);
                        V value1 = configParam.getGetItemValue().apply(entity);
                        // The setter runs before the label and watch update, so the watch sees a
                        // value that is already stored.
                        configParam.getSetter().accept(value1);
                        textView.setText(map.get(value1));
                        listPopupWindow.dismiss();

                        // 调用回调
                        Optional.ofNullable(configParam.getWatch()).ifPresent(e -> notifySpinnerWatch(value1, e));
                    });
                    listPopupWindow.show();
                }
        );
    }

    // Does the same as the click listener set in load, for use through ClickDispatch kind 0; load
    // must have run so the popup, label and map exist.
    public static <T, V> void showPopup(SpinnerCom<T, V> com, View view) {
        ViewGroup layout = (ViewGroup) com.getParent().getParent();
        com.listPopupWindow.setAnchorView(layout);
        com.listPopupWindow.setVerticalOffset(0);
        com.listPopupWindow.setHorizontalOffset(layout.getWidth() - dp(178));
        com.listPopupWindow.setOnItemClickListener((parent, v, position, id) -> {
            T entity = com.configParam.getList().get(position);
            V value1 = com.configParam.getGetItemValue().apply(entity);
            com.configParam.getSetter().accept(value1);
            com.textView.setText(com.map.get(value1));
            com.listPopupWindow.dismiss();

            // 调用回调
            Optional.ofNullable(com.configParam.getWatch()).ifPresent(e -> notifySpinnerWatch(value1, e));
        });
        com.listPopupWindow.show();
    }

    // These three helpers only call accept on the callback; the names tell apart load, reload and
    // selection notifications.
    public static void notifySpinnerWatchOnLoad(Object obj, Consumer consumer) {
        consumer.accept(obj);
    }

    public static void notifySpinnerWatchOnReload(Object obj, Consumer consumer) {
        consumer.accept(obj);
    }

    public static void notifySpinnerWatch(Object obj, Consumer consumer) {
        consumer.accept(obj);
    }

    // Lets the adapter read the current param at the moment it is called.
    public static SpinnerConfigParam paramOf(SpinnerCom spinnerCom) {
        return spinnerCom.configParam;
    }

    /**
     * 构建一个有颜色，加边框，圆角的shape
     */
    public GradientDrawable createRectangleDrawable(int backgroundColor, int boardColor, int boardSize,
                                                    float[] radius) {
        // The radius array must have exactly four entries or the corners stay square; each entry
        // becomes an x/y pair in the eight-value array.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(backgroundColor);
        if (boardColor != 0)
            shape.setStroke(boardSize, boardColor);
        if (radius != null && radius.length == 4)
            shape.setCornerRadii(new float[]{radius[0], radius[0], radius[1], radius[1], radius[2],
                    radius[2], radius[3], radius[3]});
        return shape;
    }

    /**
     * 构建一下 StateListDrawable
     */
    public StateListDrawable createStateListDrawable(GradientDrawable pressedShape, GradientDrawable normalShape) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching state, so focused or pressed rows get the
        // pressed shape and all other rows fall through to the not-focused entry.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedShape);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
        stateListDrawable.addState(new int[]{-android.R.attr.state_focused}, normalShape);

        return stateListDrawable;
    }

    // The view is empty until setConfigParam is called.
    public SpinnerCom(Context context) {
        super(context);
    }

    public SpinnerConfigParam<T, V> getConfigParam() {
        return configParam;
    }

    // Rereads the stored value, notifies the watch, refreshes the label and closes the popup if it
    // is open; load must have run first.
    @Override
    public void reload() {
        // 重新设置值
        V value = configParam.getGetter().get();
        // 调用回调
        Optional.ofNullable(configParam.getWatch()).ifPresent(e -> notifySpinnerWatchOnReload(value, e));
        textView.setText(map.get(value));
        listPopupWindow.dismiss();
    }

    // Call this once per instance: load appends a new label and arrow each time without removing
    // the old ones.
    public void setConfigParam(SpinnerConfigParam<T, V> configParam) {
        this.configParam = configParam;
        load();
    }
}
