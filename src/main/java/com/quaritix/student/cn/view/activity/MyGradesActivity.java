/*
 * Shows the logged-in user's grade records for one subject at a time, with a radio group to switch
 * subjects. loadData builds the list adapter over the shared contents list and requests the first
 * subject. Each radio change that picks a different button calls loadDataFromServer with that
 * subject's name. The server callback refills contents, refreshes the adapter and then sets the
 * list background from the final row count. currentId records which button was last loaded, so
 * selecting it again does nothing.
 */
package com.quaritix.student.cn.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.MyGradeListVo;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的成绩
 */

public class MyGradesActivity extends BaseActivity {
    private RadioGroup radioGroup;
    private ListView lvContainer;


    /**
     * Id of the radio button whose subject was last requested; onCheckedChanged compares against
     * it to skip a duplicate load.
     */
    private int currentId;
    /**
     * The adapter holds this same list, and loadDataFromServer changes it in place and then
     * notifies the adapter, so the field must not be reassigned.
     */
    private List<MyGradeListVo.MyGradeListData> contents = new ArrayList<>();
    private CommonAdapter<MyGradeListVo.MyGradeListData> commonAdapter;

    @Override
    protected int createContentView() {
        return R.layout.activity_my_grades_layout;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);
        radioGroup = (RadioGroup) findView(R.id.rg_subject);
        lvContainer = (ListView) findView(R.id.lv_container);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("我的成绩");

        commonAdapter = new CommonAdapter<MyGradeListVo.MyGradeListData>(this, contents, R.layout.activity_my_grades_item_layout) {
            @Override
            public void convert(ViewHolder helper, MyGradeListVo.MyGradeListData item,int position) {
                ((TextView) helper.getView(R.id.tv_subject_item)).setText(item.title);
                // Reads entries 0, 1 and 2 of more as the low, middle and high levels; a level that
                // more lacks, or a null or empty more list, leaves its fields unchanged.
                if (item.more != null && !item.more.isEmpty()) {
                    ((TextView) helper.getView(R.id.tv_low)).setText(item.more.get(0).title);
                    ((TextView) helper.getView(R.id.tv_low_times)).setText(item.more.get(0).counts);
                    // The size checks keep get(1) and get(2) from throwing
                    // IndexOutOfBoundsException when more has only one or two entries.
                    if (item.more.size() > 1) {
                        ((TextView) helper.getView(R.id.tv_meddle)).setText(item.more.get(1).title);
                        ((TextView) helper.getView(R.id.tv_meddle_times)).setText(item.more.get(1).counts);
                    }
                    if (item.more.size() > 2) {
                        ((TextView) helper.getView(R.id.tv_high)).setText(item.more.get(2).title);
                        ((TextView) helper.getView(R.id.tv_high_times)).setText(item.more.get(2).counts);
                    }
                }
            }
        };
        lvContainer.setAdapter(commonAdapter);
        // Marks the first button as already loaded, so a check event for it does not start a
        // second request for the same subject.
        currentId = R.id.rb_subject1;
        loadDataFromServer("科目二");
    }

    private void loadDataFromServer(String subjectName) {
        showProgressDialog();
        // The login id is passed as both of the first two arguments.
        CoachManager.getInstance().queryMyGrade(UserInfoManager.getInstance().getLoginData().id, UserInfoManager.getInstance().getLoginData().id,
                subjectName, tag, new CommonCallback<MyGradeListVo>() {
                    @Override
                    public void onResult(boolean isSuccess, MyGradeListVo myGradeListVo) {
                        dismissDialog();
                        // Clearing before the success check means a failed request also empties
                        // the list, so rows from the previous subject never stay under the new
                        // selection.
                        contents.clear();
                        if (isSuccess) {
                            if (myGradeListVo.data != null) {
                                contents.addAll(myGradeListVo.data);
                            }
                        } else {
                            // On failure the server's msg is shown as a short toast.
                            ToastUtils.toastshort(myGradeListVo.msg);
                        }
                        commonAdapter.notifyDataSetChanged();
                        // Runs after contents is final, so the background matches what the list
                        // now holds.
                        showEmptyBg();
                    }
                });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == currentId) {
                    return;
                }
                if (checkedId == R.id.rb_subject1) {
                    loadDataFromServer("科目二");
                } else if (checkedId == R.id.rb_subject2) {
                    loadDataFromServer("科目三");
                } else {
                    // Any id other than the first two buttons falls through to this third subject.
                    loadDataFromServer("陪驾");
                }
                currentId = checkedId;
            }
        });
    }

    /**
     * Uses the empty_bg drawable when there are no rows, and otherwise a transparent colour so the
     * picture does not sit behind the rows.
     */
    private void showEmptyBg() {
        if (contents.isEmpty()) {
            lvContainer.setBackgroundResource(R.drawable.empty_bg);
        } else {
            lvContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            onBackPressed();
        }
    }
}
