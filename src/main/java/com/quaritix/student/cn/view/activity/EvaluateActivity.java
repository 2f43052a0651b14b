/*
 * Lets the user rate a booked lesson's coach on three aspects and add a short comment, then
 * submits the review and returns the updated lesson to the caller. loadData reads the lesson from
 * the intent and builds an adapter in which each row offers five answer options for one aspect. It
 * also fills the coach header and requests the three question sets from the server. Each row's
 * radio buttons write the chosen option title and score into that row's QuestionListVo. onClick
 * later copies those values from the shared list into a CommentBean. After a successful submit,
 * the lesson is marked with score_state "1" and returned together with the order data.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.CommentBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.business.vo.MyCourseListVo;
import com.quaritix.student.cn.business.vo.QuestionListVo;
import com.quaritix.student.cn.util.DensityUtils;
import com.quaritix.student.cn.util.LogUtils;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActivity extends BaseActivity {
    private ImageView ivHeader;
    private TextView tvCourse;
    private TextView tvName;
    private TextView tvCourseTime;
    private ListView lvContents;
    private EditText etContent;
    private CommonAdapter<QuestionListVo> commonAdapter;
    /**
     * Shared with the adapter and appended to by the question callbacks; each entry is one rated
     * aspect.
     */
    private List<QuestionListVo> questionListVoList = new ArrayList<>();
    /**
     * Required; without it the screen closes at once. Its coach and lesson ids go into the
     * submitted review.
     */
    private MyCourseListVo.MyCourseDataMore myCourseDataMore;
    private TextView tvSave;
    /**
     * Read from the intent and passed back unchanged in the result.
     */
    private MyCourseListVo.MyCourseData myCourseData;

    @Override
    protected int createContentView() {
        return R.layout.activity_evaluate_layout;
    }

    @Override
    protected void initView() {
        tvTitle = findView(R.id.tv_title);
        ivBack = findView(R.id.iv_left_img);
        tvSave = findView(R.id.tv_right_text);
        ivHeader = findView(R.id.iv_header);
        tvCourse = findView(R.id.tv_course);
        tvCourseTime = findView(R.id.tv_course_time);
        lvContents = findView(R.id.lv_content);
        etContent = findView(R.id.et_content);
        tvName = findView(R.id.tv_name);

        tvSave.setText("提交");
    }

    @Override
    protected void loadData() {
        tvTitle.setText("我要评价");
        Intent intent = getIntent();
        myCourseData = (MyCourseListVo.MyCourseData) intent.getSerializableExtra("order_data");
        myCourseDataMore = (MyCourseListVo.MyCourseDataMore) intent.getSerializableExtra("course_data");
        // With no lesson data nothing else is set up, so the adapter, header and requests are
        // skipped.
        if (myCourseDataMore == null) {
            finish();
        } else {
            commonAdapter = new CommonAdapter<QuestionListVo>(this, questionListVoList, R.layout.activity_evaluate_question_item_layout) {
                @Override
                public void convert(ViewHolder helper, final QuestionListVo item, int position) {
                    ((TextView) helper.getView(R.id.tv_title)).setText(item.title);
                    // The first bind of a row defaults it to score "100" and the first option's
                    // title, so a row the user never touches still has an answer at submit.
                    if (TextUtils.isEmpty(item.score)) {
                        item.score = "100";
                        item.question = item.data.get(0).title;
                    }
                    // Scores out of 100 become stars out of five: "80" gives 4.0, which checks
                    // rb2.
                    float score = Float.valueOf(item.score) / 20f;
                    LogUtils.e("score","score = "+score);
                    ((RatingBar) helper.getView(R.id.rb_score)).setRating(score);
                    // Exact float comparison works for the scores set here, which are all
                    // multiples of 20. Any score other than 100, 80, 60 or 40 falls through to
                    // rb5, including "20".
                    if (5f == score) {
                        ((RadioButton) helper.getView(R.id.rb1)).setChecked(true);
                    } else if (4f == score) {
                        ((RadioButton) helper.getView(R.id.rb2)).setChecked(true);
                    } else if (3f == score) {
                        ((RadioButton) helper.getView(R.id.rb3)).setChecked(true);
                    } else if (2f == score) {
                        ((RadioButton) helper.getView(R.id.rb4)).setChecked(true);
                    } else {
                        ((RadioButton) helper.getView(R.id.rb5)).setChecked(true);
                    }

                    ((RadioButton) helper.getView(R.id.rb1)).setText(item.data.get(0).title);
                    ((RadioButton) helper.getView(R.id.rb2)).setText(item.data.get(1).title);
                    ((RadioButton) helper.getView(R.id.rb3)).setText(item.data.get(2).title);
                    ((RadioButton) helper.getView(R.id.rb4)).setText(item.data.get(3).title);
                    ((RadioButton) helper.getView(R.id.rb5)).setText(item.data.get(4).title);

                    // Rows need at least five entries in data, one per button. Listeners are set
                    // again on every bind, so each one captures the item currently shown in that
                    // row.
                    helper.getView(R.id.rb1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fillData(item, 0, "100");
                        }
                    });
                    helper.getView(R.id.rb2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fillData(item, 1, "80");
                        }
                    });
                    helper.getView(R.id.rb3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fillData(item, 2, "60");
                        }
                    });
                    helper.getView(R.id.rb4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fillData(item, 3, "40");
                        }
                    });
                    helper.getView(R.id.rb5).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fillData(item, 4, "20");
                        }
                    });
                }

                // Writes the pick into the row's item; notifyDataSetChanged then rebinds, so the
                // rating bar and checked button follow the new score.
                private void fillData(QuestionListVo item, int index, String score) {
                    item.question = item.data.get(index).title;
                    item.score = score;
                    notifyDataSetChanged();
                }
            };
            lvContents.setAdapter(commonAdapter);
            fillHeaderData();
            loadDataFromServer();
        }
    }

    /**
     * Loads the coach photo at 80 dp square, with a default header icon shown until it arrives.
     */
    private void fillHeaderData() {
        Glide.with(this).load(myCourseDataMore.coach_head_portrait).
                override(DensityUtils.dp2px(this, 80), DensityUtils.dp2px(this, 80)).
                placeholder(R.drawable.norma_header_icon).
                crossFade().
                into(ivHeader);
        tvName.setText("教练姓名："+myCourseDataMore.coach_user_name);
        tvCourse.setText("预定：" + myCourseDataMore.subject_name);
        tvCourseTime.setText("预定学车时间：" + myCourseDataMore.start_time + "-" + myCourseDataMore.end_time);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Limits the comment to 60 characters. The truncating setText runs this watcher
                // again, but the text is then exactly 60 characters, so it stops.
                if (s.toString().length() > 60) {
                    ToastUtils.toastshort("超出60字评论范围");
                    etContent.setText(etContent.getText().toString().substring(0, 60));
                    etContent.setSelection(etContent.getText().length());
                }
            }
        });
    }

    /**
     * Question types 21, 22 and 23 are each paired with their aspect title. Rows are appended in
     * whatever order the callbacks return, so onClick matches rows by title, not by position.
     */
    private void loadDataFromServer() {
        queryQuestionList("21", "教练服务好评度");
        queryQuestionList("22", "教练技术好评度");
        queryQuestionList("23", "教练车况好评度");
    }

    private void queryQuestionList(String questionType, final String title) {
        CoachManager.getInstance().queryQuestionList(UserInfoManager.getInstance().getLoginData().id, questionType, tag,
                new CommonCallback<QuestionListVo>() {
                    @Override
                    public void onResult(boolean isSuccess, QuestionListVo questionListVo) {
                        // A failed or empty response adds no row, but the list is still redrawn.
                        if (isSuccess) {
                            if (questionListVo.data != null) {
                                questionListVo.title = title;
                                questionListVoList.add(questionListVo);
                            }
                        }

                        commonAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            onBackPressed();
        } else if (tvSave == v) {
            // The review carries the user id, the request tag, and the coach and lesson ids from
            // the intent data.
            CommentBean commentBean = new CommentBean();
            commentBean.uid = UserInfoManager.getInstance().getLoginData().id;
            commentBean.tag = tag;
            commentBean.coach_uid = myCourseDataMore.coach_id;
            commentBean.teaching_id = myCourseDataMore.id;
            LogUtils.e("questionListVo","questionListVo = "+questionListVoList.toString());
            // With no rows loaded, nothing is sent. If only some rows loaded, only those aspects'
            // fields are filled.
            if (!questionListVoList.isEmpty()) {
                for (QuestionListVo questionListVo : questionListVoList) {
                    if ("教练服务好评度".equals(questionListVo.title)) {
                        if (TextUtils.isEmpty(questionListVo.question)) {
                            ToastUtils.toastshort("请选择教练服务好评度的原因");
                            return;
                        } else {
                            commentBean.service_score = questionListVo.score;
                            commentBean.service_why = questionListVo.question;
                        }
                    } else if ("教练技术好评度".equals(questionListVo.title)) {
                        if (TextUtils.isEmpty(questionListVo.question)) {
                            ToastUtils.toastshort("请选择教练技术好评度的原因");
                            return;
                        } else {
                            commentBean.technology_score = questionListVo.score;
                            commentBean.technology_why = questionListVo.question;
                        }
                    } else {
                        // Any title other than the first two is treated as the vehicle aspect.
                        if (TextUtils.isEmpty(questionListVo.question)) {
                            ToastUtils.toastshort("请选择教练车况好评度的原因");
                            return;
                        } else {
                            commentBean.vehicle_score = questionListVo.score;
                            commentBean.vehicle_why = questionListVo.question;
                        }
                    }
                }
                // The free-text comment is optional and may be empty.
                commentBean.user_why = etContent.getText().toString();
                showProgressDialog();
                // The progress dialog closes and the server message is shown on every result; only
                // a success closes the screen.
                CoachManager.getInstance().commentCoach(commentBean, new CommonCallback<Model>() {
                    @Override
                    public void onResult(boolean isSuccess, Model model) {
                        dismissDialog();
                        ToastUtils.toastshort(model.msg);
                        if (isSuccess) {
                            Intent intent = new Intent();
                            // Marks the lesson as rated on the object that is sent back to the
                            // caller.
                            myCourseDataMore.score_state = "1";
                            intent.putExtra("course_data", myCourseDataMore);
                            intent.putExtra("order_data", myCourseData);

                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            } else {
                ToastUtils.toastshort("请确认评分以及评价是否完善");
            }

        }
    }
}
