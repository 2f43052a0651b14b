/*
 * Supplies a list divider fixed to vertical orientation, so callers pass only a context.
 */
package com.quaritix.student.cn.view.adapter;

import android.content.Context;

/**
 * 类描述：竖直列表的分隔线
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
