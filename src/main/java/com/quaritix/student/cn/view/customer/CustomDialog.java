/*
 * Builds a cancelable confirm dialog with a title, a message and up to two buttons. All of these
 * are fixed at construction, because initDialog runs inside the constructor. A button whose text
 * is empty is hidden. A click on either button closes the dialog first and then calls onCancle or
 * onSure on the listener, if one is set.
 */
package com.quaritix.student.cn.view.customer;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaritix.student.cn.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

	private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancle;
    private TextView tvSure;
    private DialogClickListener listener;

    private String title;
    private String content;
    private String leftText;
    private String rightText;

    public CustomDialog(Context context, String title, String content, String leftBtn, String rightBtn) {
        // Applies the R.style.CustomDialog theme; the themed constructor is private, so every
        // instance uses it.
        this(context, R.style.CustomDialog, title, content, leftBtn, rightBtn);
    }

    private CustomDialog(Context context, int theme, String title, String content, String leftBtn, String rightBtn) {
        super(context, theme);

        this.title = title;
        this.content = content;
        leftText = leftBtn;
        rightText = rightBtn;
        initDialog();
    }

    private void initDialog() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.call_custom_service_dialog_layout, null);
        tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        tvCancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        tvSure = (TextView) dialogView.findViewById(R.id.tv_sure);
        // Hiding a button only removes it from the layout; its text is still set below.
        if (TextUtils.isEmpty(leftText)) {
            tvCancle.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(rightText)) {
            tvSure.setVisibility(View.GONE);
        }

        tvTitle.setText(title);
        tvContent.setText(content);
        tvCancle.setText(leftText);
        tvSure.setText(rightText);

        setContentView(dialogView);

        setListener();
    }


    private void setListener() {
        tvCancle.setOnClickListener(this);
        tvSure.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Dismisses before the callback, so the listener runs with the dialog already closing. Any
        // clicked view other than tv_cancle counts as sure.
        dismiss();
        if(v.getId() == R.id.tv_cancle){
            if(listener != null){
                listener.onCancle();
            }
        }else{
            if(listener != null){
                listener.onSure();
            }
        }
    }

    /**
     * The field is read at click time, so the listener may be set any time before the user taps.
     */
    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public interface DialogClickListener {
        public void onSure();

        public void onCancle();

    }

}
