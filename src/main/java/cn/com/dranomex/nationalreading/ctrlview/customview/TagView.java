/*
 * A TextView whose background setBgColor can replace with a solid color that has rounded corners.
 */
package cn.com.dranomex.nationalreading.ctrlview.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带圆角背景色的小标签
 */
public class TagView extends TextView {
    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBgColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is 4dp converted to pixels; for example, a density of 3.0 gives 12px.
        drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        drawable.setColor(color);
        // Each call builds a new drawable, replacing any earlier background, including one set in
        // XML.
        setBackground(drawable);
    }
}
