/*
 * Shows a bottom-anchored dialog listing a coach's subjects, with one clickable row per
 * space-separated name in the coach data, plus a cancel button. The rows are built once in the
 * constructor. Clicking a recognised row reports its name, a fixed id and the matching subject
 * class to the registered listener, and any click closes the dialog. The listener is read at click
 * time, so it can be set after construction, as long as that happens before the user taps.
 */
package com.quaritix.student.cn.view.customer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.vo.MyCoachListVo;
import com.quaritix.student.cn.util.DensityUtils;

public class SubjectSelectDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvCancle;
    /**
     * Optional; when it is null, tapping a subject only closes the dialog.
     */
    public OnSubjectSelectListener onSubjectSelectListener;
    private MyCoachListVo.MyCoachListData coachListData;

    /**
     * Uses the bottom_in_out_dialog_style theme. coachListData must be non-null, because
     * initDialog reads its subject_name straight away.
     */
    public SubjectSelectDialog(Context context, MyCoachListVo.MyCoachListData coachListData) {
        this(context, R.style.bottom_in_out_dialog_style,coachListData);
    }

    public SubjectSelectDialog(Context context, int theme,MyCoachListVo.MyCoachListData coachListData) {
        super(context, theme);
        this.context = context;
        this.coachListData = coachListData;
        initDialog();
    }

    /**
     * Sets up the window, then builds one row per subject, so the rows are fixed for the life of
     * the instance; later changes to coachListData do not add or remove rows.
     */
    private void initDialog() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        // Bottom gravity, wrap-content height and the width from DensityUtils.getWidthPx pin the
        // panel to the bottom edge, with its height set by its rows.
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        windowparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowparams.width = (int) DensityUtils.getWidthPx();//设置宽高
        window.setAttributes(windowparams);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_subject_select_layout, null);
        LinearLayout llSubjectContainer = (LinearLayout) dialogView.findViewById(R.id.ll_subject_container);
        // A null or empty subject_name adds no rows, leaving only the cancel button.
        if (!TextUtils.isEmpty(coachListData.subject_name)) {
            String[] subjects = coachListData.subject_name.split(" ");
            // Splits on a single space: "A B C" gives three rows styled top-corner, plain and
            // bottom-corner, with a divider before each row but the first; "A B" gives only a top
            // and a bottom row.
            if(subjects != null && subjects.length > 1){
                int length = subjects.length;
                if (length >= 2) {
                    for (int i = 0; i < length; i++) {
                        if (i == 0) {
                            TextView textView = createTextView(context, R.drawable.white_gray_top_corner_bg_selector,
                                    subjects[i]);
                            llSubjectContainer.addView(textView);
                        } else if (i == length - 1) {
                            View bgView = createBgView(context);
                            llSubjectContainer.addView(bgView);
                            TextView textView = createTextView(context, R.drawable.white_gray_bottom_corner_bg_selector,
                                    subjects[i]);
                            llSubjectContainer.addView(textView);
                        } else {
                            View bgView = createBgView(context);
                            llSubjectContainer.addView(bgView);
                            TextView textView = createTextView(context, R.drawable.white_gray_bg_selector,
                                    subjects[i]);
                            llSubjectContainer.addView(textView);
                        }
                    }
                }
            }else{
                        // A name with no space splits into one part, so the whole subject_name
                        // becomes a single row with the all-corners background.
                        TextView textView = createTextView(context, R.drawable.white_gray_corner_bg_selector,
                                coachListData.subject_name);
                        llSubjectContainer.addView(textView);
            }
        }
        tvCancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        setContentView(dialogView);
        setListener();
    }

    /**
     * Builds a full-width, 50dp-high row with centred 16sp text and 10dp padding. The text is also
     * stored as the view tag, which onClick compares to decide which subject was picked.
     */
    private TextView createTextView(Context context, int bgRes, String tag) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50));
        textView.setPadding(DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10));
        textView.setBackgroundResource(bgRes);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.text_color_8080));
        textView.setLayoutParams(layoutParams);
        textView.setText(tag);
        textView.setTag(tag);
        textView.setOnClickListener(this);
        return textView;
    }

    /**
     * A full-width 0.5dp line in the divider colour, placed between adjacent subject rows.
     */
    private View createBgView(Context context) {
        View view = new View(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 0.5f));
        view.setBackgroundColor(context.getResources().getColor(R.color.divider_line_color));
        view.setLayoutParams(lineParams);
        return view;
    }

    private void setListener() {
        tvCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the cancel view; every other click comes from a subject row
        // made by createTextView.
        if (tvCancle == v) {
            cancel();
        } else {
            if (onSubjectSelectListener != null) {
               // The trimmed tag is matched against four fixed subject names, mapped in order to
               // ids "1" to "4" and to subject_class_1 to subject_class_4; a tag matching none of
               // them calls nothing.
               if( "科目二".equals(v.getTag().toString().trim())) {
                   onSubjectSelectListener.onSubjectSelected("科目二",
                           "1",coachListData.subject_class_1);
               }else if("长训".equals(v.getTag().toString().trim())){
                   onSubjectSelectListener.onSubjectSelected("长训",
                           "2",coachListData.subject_class_2);

               }else if("科目三".equals(v.getTag().toString().trim())){
                   onSubjectSelectListener.onSubjectSelected("科目三",
                           "3",coachListData.subject_class_3);

               }else if("陪驾".equals(v.getTag().toString().trim())){
                   onSubjectSelectListener.onSubjectSelected("陪驾",
                           "4",coachListData.subject_class_4);

               }
            }
            // Runs for every subject row, whether or not a listener was set or a name matched.
            cancel();
        }
    }

    public void setOnSubjectSelectListener(OnSubjectSelectListener onSubjectSelectListener) {
        this.onSubjectSelectListener = onSubjectSelectListener;
    }

    public interface OnSubjectSelectListener {
        public void onSubjectSelected(String subject, String subject_id,String subject_class);
    }
}
