/*
 * Bottom sheet of tappable rows, built in three stages. builder inflates the layout and creates
 * the dialog, addSheetItem appends one row per option, and show displays it. builder must run
 * first, because every other method uses the dialog and the row container it creates. Tapping a
 * row or the cancel view dismisses the dialog.
 */
package com.quaritix.student.cn.view.customer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.util.DensityUtils;

/**
 * 类描述：底部弹出的选项列表，最后一行是取消
 */
public class IOSSheetDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout llSheetContainer;

    public IOSSheetDialog(Context context) {
        this.context = context;
    }

    public IOSSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_subject_select_layout, null);
        llSheetContainer = (LinearLayout) view.findViewById(R.id.ll_subject_container);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.bottom_in_out_dialog_style);
        dialog.setContentView(view);
        // Bottom gravity plus full screen width make the window span the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // DensityUtils.getWidthPx gives a float, which is truncated to whole pixels.
        params.width = (int) DensityUtils.getWidthPx();
        dialog.getWindow().setAttributes(params);
        return this;
    }

    public IOSSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public IOSSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加一行；color 为 null 时用默认文字颜色
     */
    public IOSSheetDialog addSheetItem(String text, Integer color, final OnSheetItemClickListener listener) {
        // Rows are numbered from 1 in the order they are added: with two rows already present, the
        // third gets which = 3.
        final int which = llSheetContainer.getChildCount() + 1;
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 50)));
        textView.setBackgroundResource(R.drawable.white_gray_bg_selector);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTextColor(color != null ? color : context.getResources().getColor(R.color.text_color_3030));
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, whether or not a listener was
                // given.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        llSheetContainer.addView(textView);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
