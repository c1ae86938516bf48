// Stand-in for the WheelView library (not served by any registry): a picker built on a ListView
// whose selected row sits in the middle between two lines. A tap selects a row; a scroll that
// comes to rest selects the row nearest the middle. A joined wheel is refilled from the map given
// to joinDatas, keyed by this wheel's selected item.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.HashMap;
import java.util.List;

public class WheelView<T> extends FrameLayout {

    public enum Skin { Holo }

    /** Text sizes are in sp. */
    public static class WheelViewStyle {
        public int textSize = 16;
        public int selectedTextSize = 18;
        public int selectedTextColor = 0xFF000000;
        public int holoBorderColor = 0xFFCCCCCC;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private static final int VISIBLE_ROWS = 5;
    private static final int TEXT_COLOR = 0xFF999999;

    private final ListView list;
    private final RowAdapter rowAdapter = new RowAdapter();
    private final int rowHeight;
    private final Paint borderPaint = new Paint();
    private BaseWheelAdapter<T> wheelAdapter;
    private Skin skin;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> onWheelItemSelectedListener;
    private int current;
    @SuppressWarnings("rawtypes")
    private WheelView joined;
    private HashMap<?, ? extends List<?>> joinMap;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (40 * density);
        borderPaint.setStrokeWidth(Math.max(1, density));
        list = new ListView(context);
        list.setDivider(null);
        list.setVerticalScrollBarEnabled(false);
        list.setClipToPadding(false);
        list.setAdapter(rowAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        rowAdapter.notifyDataSetChanged();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        rowAdapter.notifyDataSetChanged();
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        onWheelItemSelectedListener = listener;
    }

    /** Shows list (null shows nothing), keeping the selected position where it still exists. */
    public void setWheelData(List<T> data) {
        wheelAdapter.setData(data);
        select(Math.max(0, Math.min(current, wheelAdapter.getCount() - 1)));
    }

    public void setSelection(int position) {
        select(position);
    }

    public int getSelection() {
        return current;
    }

    public int getCurrentPosition() {
        return current;
    }

    /** The selected item, or null when the wheel has no items. */
    public T getSelectionItem() {
        if (wheelAdapter == null || current >= wheelAdapter.getCount()) {
            return null;
        }
        return wheelAdapter.getItem(current);
    }

    /** wheel shows the list that joinDatas maps this wheel's selected item to. */
    public void join(WheelView<?> wheel) {
        joined = wheel;
    }

    public void joinDatas(HashMap<?, ? extends List<?>> data) {
        joinMap = data;
    }

    @SuppressWarnings("unchecked")
    private void select(int position) {
        current = position;
        rowAdapter.notifyDataSetChanged();
        list.setSelectionFromTop(current, 0);
        T item = getSelectionItem();
        if (item != null && onWheelItemSelectedListener != null) {
            onWheelItemSelectedListener.onItemSelected(current, item);
        }
        if (joined != null && joinMap != null) {
            joined.setWheelData(joinMap.get(item));
        }
    }

    /** Selects the row nearest the middle once a scroll has stopped. */
    private void snap() {
        int middle = getHeight() / 2;
        int nearest = -1;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - middle);
            if (distance < best) {
                best = distance;
                nearest = list.getFirstVisiblePosition() + i;
            }
        }
        if (nearest == current) {
            list.setSelectionFromTop(current, 0);
        } else if (nearest >= 0) {
            select(nearest);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = VISIBLE_ROWS * rowHeight;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // Padding of half the free height lets the first and last rows reach the middle. It is
        // set before the list is measured, which is when the list takes it in.
        int pad = Math.max(0, (MeasureSpec.getSize(heightMeasureSpec) - rowHeight) / 2);
        list.setPadding(0, pad, 0, pad);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        list.setSelectionFromTop(current, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == Skin.Holo) {
            int top = (getHeight() - rowHeight) / 2;
            borderPaint.setColor(style.holoBorderColor);
            canvas.drawLine(0, top, getWidth(), top, borderPaint);
            canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, borderPaint);
        }
    }

    /** The caller's adapter rows, each one row high, with the selected row's text emphasised. */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wheelAdapter == null ? 0 : wheelAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wheelAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = wheelAdapter.getView(position, convertView, parent);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
            TextView text = row instanceof TextView ? (TextView) row : null;
            if (text != null) {
                boolean selected = position == current;
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? style.selectedTextSize : style.textSize);
                text.setTextColor(selected ? style.selectedTextColor : TEXT_COLOR);
            }
            return row;
        }
    }
}
