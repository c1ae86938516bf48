// Stand-in for the AndroidTagView library (not served by any registry): one tag of a
// TagContainerLayout, a TextView with a rounded outline.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One tag: a TextView with fixed size, colors, padding and outline, where AndroidTagView takes
 * them from its container's settings.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {

        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    TagView(Context context, String text) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.parseColor("#535353"));
        setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#f2f2f2"));
        background.setStroke((int) density, Color.parseColor("#d6d6d6"));
        background.setCornerRadius(14 * density);
        setBackground(background);
    }
}
