// Stand-in for WheelView (com.wx.wheelview): not the real library; only the members this app calls.
// A plain list: a tap (or setSelection) selects a row, shown in selectedTextColor, and fires the listener.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {
    private ArrayWheelAdapter<T> adapter;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> listener;
    private int current;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Here a tap on a row selects it, while the library's wheel selects whichever row
        // scrolling brings to the centre.
        setOnItemClickListener((parent, view, position, id) -> setSelection(position));
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelData(List<T> data) {
        adapter.clear();
        adapter.addAll(data);
    }

    @Override
    public void setSelection(int position) {
        current = position;
        super.setSelection(position);
        invalidateViews();
        if (listener != null && adapter != null && position >= 0 && position < adapter.getCount()) {
            listener.onItemSelected(position, getSelectionItem());
        }
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        setBackgroundColor(style.backgroundColor);
        invalidateViews();
    }

    public WheelViewStyle getStyle() {
        return style;
    }

    public T getSelectionItem() {
        return adapter.getItem(current);
    }

    public int getSelection() {
        return current;
    }

    public int getCurrentPosition() {
        return current;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public static class WheelViewStyle {
        public int backgroundColor = Color.WHITE;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }
}
