/*
 * One-button message dialog assembled by its Builder. The setters only store texts and a listener;
 * create inflates the caller's layout, fills its title, content and button views, and sets it as
 * the dialog's content. Each create call makes a new dialog from the builder's current values.
 */
package com.quaritix.student.cn.view.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaritix.student.cn.R;

/**
 * 类描述：只有一个按钮的提示框，布局由调用者给出（含 tv_title、tv_content、tv_sure）
 */
public class CustomDialogOne extends Dialog {

    private CustomDialogOne(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * Setters return the builder so calls can be chained; nothing appears until show is called on
     * the dialog that create returns.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Dialog create(int layoutResId) {
            final CustomDialogOne dialog = new CustomDialogOne(context);
            // Inflated without a parent, so the layout params of the XML root are dropped and the
            // dialog's window decides the size.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            ((TextView) view.findViewById(R.id.tv_title)).setText(title);
            ((TextView) view.findViewById(R.id.tv_content)).setText(message);
            TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
            tvSure.setText(positiveText);
            // The click does not dismiss the dialog. The listener, when set, gets the dialog and
            // BUTTON_POSITIVE and must close it itself.
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
