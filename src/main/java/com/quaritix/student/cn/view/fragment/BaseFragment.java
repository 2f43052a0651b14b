/*
 * Provides a template fragment whose view creation runs subclass hooks in a fixed order: build the
 * view, look up its children, load data, then attach listeners. The host context is cached as an
 * Activity on attach.
 */
package com.quaritix.student.cn.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment{
    protected Activity activity;
    protected LayoutInflater inflater;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other Context throws
        // ClassCastException.
        activity = (Activity) context;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must fill the subclass's view fields before loadData and setListener use them.
        View view = createView(inflater);
        initView(view);
        loadData();
        setListener();
        return view;
    };

    protected abstract View createView(LayoutInflater inflater);

    protected abstract void initView(View view);

    protected void loadData() {};

    protected abstract void setListener();
}
