/*
 * Wraps a ListView in a focusable PopupWindow 120 dp wide, with a white background and thin
 * dividers. Callers supply the adapter and the item click listener through the two setters.
 */
package com.quaritix.student.cn.view.customer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.util.DensityUtils;

/**
 * 下拉弹框
 */
public class PopupListView extends PopupWindow {

	private Context context;
	private ListView listView;

	public PopupListView(Context context){
		super(context);

		this.context = context;
		init();
		initView();

	}

	private void init(){
		// On older Android versions a PopupWindow needs a background drawable for outside touches
		// to dismiss it, so the white color is set as one.
		this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
		this.setTouchable(true);
		// Focusable lets the popup take key events, so the back key closes it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		setWidth(DensityUtils.dp2px(context, 120));
	}

	private void initView(){
		listView = new ListView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(params);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(R.drawable.white_gray_bg_selector);
		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.divider_line_color)));
		listView.setDividerHeight(DensityUtils.dp2px(context, 0.5f));
		setContentView(listView);
	}

	public void setListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}

	public void setAdapter(BaseAdapter adapter){
		listView.setAdapter(adapter);
	}

}
