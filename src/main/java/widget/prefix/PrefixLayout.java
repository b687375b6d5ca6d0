/*
 * Horizontal strip at the start of a TextInputLayout that holds a start icon and a prefix text
 * view, both configured from the layout's styled attributes. The strip is shown only while the
 * icon is visible or prefix text is present and not suppressed. Each visibility change recomputes
 * the prefix padding from the input's EditText and calls textInputLayout.updateDummyDrawables() so
 * the input can react. onMeasure also re-applies the padding on every measure.
 */
package widget.prefix;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;

import cn.fentaria.noactive.R;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import compat.ViewSupport;

import resources.ResourceUtils;

import util.TintUtils;

@SuppressLint("ViewConstructor")
public class PrefixLayout extends LinearLayout {
    public final TextInputLayout textInputLayout; // 输入框
    public final CheckableImageButton startIconView; // 前缀图标
    public final TextView prefixTextView; // 前缀文本

    // 前缀图标:属性
    public View.OnLongClickListener startIconLongClickListener;
    public ColorStateList startIconTintList;
    public PorterDuff.Mode startIconTintMode;

    //前缀数据
    public boolean prefixSuppressed;
    public CharSequence prefixText;

    public PrefixLayout(TextInputLayout inputLayout, TintTypedArray attributes) {
        super(inputLayout.getContext());
        this.textInputLayout = inputLayout;
        // 初始化布局
        setVisibility(GONE);
        setOrientation(HORIZONTAL);
        // FrameLayout params place the strip at the start edge of a FrameLayout parent, at full
        // height and only as wide as its children.
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.START));

        // 初始化 ImageButton
        startIconView = (CheckableImageButton) LayoutInflater.from(getContext()).inflate(R.layout.design_text_input_start_icon, this, false);

        // 初始化 TextView
        prefixTextView = new AppCompatTextView(getContext());

        // 对齐修复
        if (ResourceUtils.isLargeFontScale(getContext())) {
            // With a large font scale the icon's end margin is zeroed.
            MarginLayoutParams startIconParams = (MarginLayoutParams) startIconView.getLayoutParams();
            startIconParams.setMarginEnd(0);
        }
        // 布局初始化
        setStartIconOnClickListener(null);
        // Applying null listeners at construction sets the icon's initial clickability through
        // IconHelper.setIconClickable.
        setStartIconOnLongClickListener(null);

        // 设置前缀样式
        if (attributes.hasValue(62)) {
            // The tint list and mode are read before the drawable, so that setStartIconDrawable
            // applies them when the icon is set. If an index is absent, its field stays null.
            startIconTintList = ResourceUtils.getColorStateList(getContext(), attributes, 62);
        }
        if (attributes.hasValue(63)) {
            startIconTintMode = TintUtils.parseTintMode(attributes.getInt(63, -1), null);
        }

        // 设置前缀图标
        if (attributes.hasValue(61)) {
            setStartIconDrawable(attributes.getDrawable(61));
            if (attributes.hasValue(60)) {
                // The content description and checkable flag are applied only when a start icon
                // drawable attribute is present. Checkable defaults to true when its own index is
                // missing.
                setStartIconContentDescription(attributes.getText(60));
            }
            startIconView.setCheckable(attributes.getBoolean(59, true));
        }

        // 设置前缀文本
        prefixTextView.setVisibility(GONE);
        prefixTextView.setId(R.id.textinput_prefix_text);
        prefixTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ViewSupport.AccessibilityApi.setAccessibilityLiveRegion(prefixTextView, ACCESSIBILITY_LIVE_REGION_POLITE);
        prefixTextView.setTextAppearance(attributes.getResourceId(55, 0));
        if (attributes.hasValue(56)) {
            prefixTextView.setTextColor(attributes.getColorStateList(56));
        }

        // 设置前缀
        setPrefixText(attributes.getText(54));

        // 添加子视图
        addView(startIconView);
        addView(prefixTextView);
    }

    /**
     * 设置前缀图标内容描述
     */
    public void setStartIconContentDescription(@Nullable CharSequence startIconContentDescription) {
        // Compares references, not contents: an equal but distinct CharSequence is still set
        // again.
        if (startIconView.getContentDescription() != startIconContentDescription) {
            startIconView.setContentDescription(startIconContentDescription);
        }
    }

    /**
     * 设置前缀图标
     */
    public void setStartIconDrawable(@Nullable Drawable startIconDrawable) {
        startIconView.setImageDrawable(startIconDrawable);
        // A non-null drawable is tinted, then shown, then has its drawable state refreshed. A null
        // drawable hides the icon and also clears both listeners and the content description.
        if (startIconDrawable != null) {
            IconHelper.applyIconTint(textInputLayout, startIconView, startIconTintList, startIconTintMode);
            setStartIconVisible(true);
            IconHelper.refreshIconDrawableState(textInputLayout, startIconView, startIconTintList);
        } else {
            setStartIconVisible(false);
            setStartIconOnClickListener(null);
            setStartIconOnLongClickListener(null);
            setStartIconContentDescription(null);
        }
    }


    /**
     * 设置前缀图标点击事件
     */
    public void setStartIconOnClickListener(@Nullable View.OnClickListener onClickListener) {
        CheckableImageButton icon = this.startIconView;
        View.OnLongClickListener listener = startIconLongClickListener;

        icon.setOnClickListener(onClickListener);
        // Clickability is decided with the stored long-click listener, so setting a click listener
        // keeps whatever long-click state was set before.
        IconHelper.setIconClickable(icon, listener);
    }

    /**
     * 长按事件
     */
    public void setStartIconOnLongClickListener(@Nullable View.OnLongClickListener onLongClickListener) {
        // Stored first so that later setStartIconOnClickListener calls see it.
        startIconLongClickListener = onLongClickListener;
        CheckableImageButton icon = this.startIconView;
        icon.setOnLongClickListener(onLongClickListener);
        IconHelper.setIconClickable(icon, onLongClickListener);
    }

    /**
     * 设置状态
     */
    public void setStartIconVisible(boolean visible) {
        // No-op when the icon is already in the requested state, so padding and visibility are
        // recomputed only on a real change.
        if ((startIconView.getVisibility() == VISIBLE) != visible) {
            startIconView.setVisibility(visible ? VISIBLE : GONE);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    /**
     * PrefixText Padding
     */
    public void updatePrefixPadding() {
        EditText editText = textInputLayout.editText;
        // Returns early while the input has no EditText yet; the padding is applied again on the
        // next visibility change or measure.
        if (editText == null) {
            return;
        }
        // A visible icon already fills the start edge, so the prefix gets 0 start padding.
        // Otherwise it copies the EditText's start padding so the text lines up with the input.
        // Top and bottom follow the EditText's compound padding, and the end padding is a fixed
        // dimension.
        int startPadding = (startIconView.getVisibility() == VISIBLE)
                ? 0
                : ViewSupport.PaddingApi.getPaddingStart(editText);
        ViewSupport.PaddingApi.setPaddingRelative(prefixTextView,
                startPadding, editText.getCompoundPaddingTop(), getContext().getResources()
                        .getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding), editText.getCompoundPaddingBottom());
    }

    /**
     * wrap_content 测量，updatePrefixPadding
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the children are measured, so padding changes to the EditText since the last
        // update are picked up.
        updatePrefixPadding();
    }

    /**
     * 设置前缀文本
     */
    public void setPrefixText(@Nullable CharSequence prefixText) {
        // An empty argument is stored as null, which hides the text in updateVisibility. The view
        // still receives the raw argument, so "" sets empty text.
        this.prefixText = TextUtils.isEmpty(prefixText) ? null : prefixText;
        prefixTextView.setText(prefixText);
        updateVisibility();
    }

    /**
     * 设置显示
     */
    public final void updateVisibility() {
        // Example: icon GONE, prefixText "ID:" and not suppressed gives text VISIBLE and strip
        // VISIBLE; with prefixSuppressed true both become GONE unless the icon is visible. A
        // change to prefixSuppressed takes effect only on the next call to this method.
        int newPrefixTextViewVisibility = (prefixText != null && !prefixSuppressed) ? VISIBLE : GONE;
        setVisibility((startIconView.getVisibility() == VISIBLE || newPrefixTextViewVisibility == VISIBLE) ? VISIBLE : GONE);
        prefixTextView.setVisibility(newPrefixTextViewVisibility);
        // Called after every visibility change so the input layout can update its dummy drawables
        // to match the strip.
        textInputLayout.updateDummyDrawables();
    }

}
