/*
 * Caches a row's child views. The holder is stored as the tag of the inflated row, so a recycled
 * row returns the same holder and each id is looked up only once.
 */
package com.quaritix.student.cn.view.adapter.custome;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 类描述：列表行的 View 缓存，按 id 查找一次后复用
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // The parent is passed only to resolve layout params; with false the row is not attached,
        // and the adapter view attaches it itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * 复用 convertView 的 ViewHolder，没有时新建
     */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A recycled row must carry the tag set in the constructor; otherwise the cast fails.
        return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    View getConvertView() {
        return convertView;
    }
}
