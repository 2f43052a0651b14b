/*
 * Offers a bottom sheet with three rows: catch photo, pick photo and cancel. Construction sets the
 * window to the bottom of the screen at the width DensityUtils.getWidthPx returns. It then
 * inflates the layout and wires every row to onClick. A tap closes the sheet and then calls the
 * matching listener method, if a listener is set.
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

public class PhotoDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancle;
    private TextView tvCatch;
    private TextView tvPick;
    private DialogClickListener listener;


    public PhotoDialog(Context context) {
        this(context, R.style.bottom_in_out_dialog_style);
    }

    private PhotoDialog(Context context, int theme) {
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
        // setAttributes below is what applies this width and the wrap-content height to the
        // window.
        p.width = (int) DensityUtils.getWidthPx();
        window.setAttributes(p);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_photo_select_layout, null);
        tvCancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        tvCatch = (TextView) dialogView.findViewById(R.id.tv_catch_photo);
        tvPick = (TextView) dialogView.findViewById(R.id.tv_pick_photo);
        setContentView(dialogView);

        setListener();
    }


    private void setListener() {
        tvCancle.setOnClickListener(this);
        tvCatch.setOnClickListener(this);
        tvPick.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Dismissal comes before the callback, so the listener runs with the sheet already
        // closing.
        dismiss();
        // Cancel is matched by id and tvCatch by reference; the only remaining wired view, tvPick,
        // falls to pickPhoto.
        if (v.getId() == R.id.tv_cancle) {
            if (listener != null) {
                listener.onCancle();
            }
        } else if (v == tvCatch) {
            if (listener != null) {
                listener.catchPhoto();
            }
        } else {
            if (listener != null) {
                listener.pickPhoto();
            }
        }
    }

    /**
     * Read at click time, so the listener can be set at any point before a tap.
     */
    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public interface DialogClickListener {
        public void catchPhoto();

        public void pickPhoto();

        public void onCancle();

    }

}
