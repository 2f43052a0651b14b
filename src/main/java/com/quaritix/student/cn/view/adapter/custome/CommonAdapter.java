/*
 * Base adapter that binds a list the caller owns to rows of one layout. getView fetches or creates
 * a ViewHolder for the row, then hands it and the item to the subclass's convert. The list is kept
 * by reference, so changes to it show after notifyDataSetChanged.
 */
package com.quaritix.student.cn.view.adapter.custome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 类描述：通用列表适配器，子类只需实现 convert。保留调用者的列表，改动列表后 notifyDataSetChanged 即可
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;
    private int itemLayoutId;

    public CommonAdapter(Context context, List<T> data, int itemLayoutId) {
        this.context = context;
        this.data = data;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, itemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}
