/*
 * Shows a bottom sheet for picking male or female, with a cancel row. initDialog pins the window
 * to the bottom at the width DensityUtils.getWidthPx returns and a content-wrapping height. It
 * then inflates the layout and wires the three rows to onClick. Each tap closes the sheet and then
 * reports the choice through the listener, if one is set.
 */
package com.quaritix.student.cn.view.customer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.util.DensityUtils;

public class GenderDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvCancle;
    private TextView tvMale;
    private TextView tvFemale;
    private DialogClickListener listener;


    public GenderDialog(Context context) {
        this(context, R.style.bottom_in_out_dialog_style);
    }

    private GenderDialog(Context context, int theme) {
        super(context, theme);

        initDialog();
    }

    private void initDialog() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // 控制window的宽高
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Window attributes must be written back with setAttributes for the new width and height
        // to take effect.
        p.width = (int) DensityUtils.getWidthPx();
        window.setAttributes(p);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gender_select_layout, null);
        tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvCancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        tvMale = (TextView) dialogView.findViewById(R.id.tv_male);
        tvFemale = (TextView) dialogView.findViewById(R.id.tv_female);
        // tvTitle is looked up but given no text here, so it shows whatever the layout holds.
        setContentView(dialogView);

        setListener();
    }


    private void setListener() {
        tvCancle.setOnClickListener(this);
        tvFemale.setOnClickListener(this);
        tvMale.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Closes the sheet before notifying, so the listener runs after dismissal starts.
        dismiss();
        // Cancel is matched by id and female by reference. Every other registered view, which is
        // only tvMale, selects male.
        if (v.getId() == R.id.tv_cancle) {
            if (listener != null) {
                listener.onCancle();
            }
        } else if (v == tvFemale) {
            if (listener != null) {
                listener.selectFemale();
            }
        } else {
            if (listener != null) {
                listener.selectMale();
            }
        }
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public interface DialogClickListener {
        public void selectMale();

        public void selectFemale();

        public void onCancle();

    }

}
