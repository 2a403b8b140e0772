// Stand-in for WheelView's ArrayWheelAdapter (com.wx.wheelview): not the real library; only the members this app calls.
// One text row per item; the wheel's selected row gets the style's selected colour.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {
    public ArrayWheelAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        if (parent instanceof WheelView) {
            WheelView<?> wheel = (WheelView<?>) parent;
            boolean selected = position == wheel.getCurrentPosition();
            row.setTextColor(selected ? wheel.getStyle().selectedTextColor : wheel.getStyle().textColor);
        }
        return row;
    }
}
