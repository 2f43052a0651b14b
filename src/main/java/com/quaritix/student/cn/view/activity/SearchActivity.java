/*
 * Lets a user search coaches by keyword within a subject and city passed in the launching intent,
 * showing the results in a list whose rows can follow or praise a coach. loadData reads the
 * extras, builds the row adapter over coachDataList, registers two local-broadcast receivers and
 * starts the location client. onDestroy tears all of these down, so loadData must have run before
 * it. Follow and praise taps call CoachManager, change the row's CoachData in place and broadcast
 * the change, stamped with this activity's toString, so other listeners holding the same coach can
 * mirror it. Row distances are drawn only after setLatLng has supplied a position.
 */
package com.quaritix.student.cn.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.CoachListBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.CoachListVo;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.DensityUtils;
import com.quaritix.student.cn.util.LogUtils;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;
import com.quaritix.student.cn.view.fragment.CourseFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private EditText et_search;
    private ImageView iv_search;
    private ListView listView;
    /**
     * Subject and city come from the "forone" and "fortwo" extras and are sent unchanged with
     * every search.
     */
    private String subjectID;
    private String currentCity;
    /**
     * Backing list shared by the adapter, both receivers and searchData; it is only cleared,
     * refilled and mutated in place, never replaced, so the adapter keeps seeing the same list
     * object.
     */
    private List<CoachListVo.CoachData> coachDataList = new ArrayList<>();
    private CommonAdapter<CoachListVo.CoachData> commonAdapter;
    private BroadcastReceiver auctionReceiver;
    private BroadcastReceiver praiseReceiver;
    private LocationClient mLocClient;
    /**
     * Position used for row distances and search coordinates; null until setLatLng receives a
     * non-null value, and while null neither is sent nor drawn.
     */
    private LatLng latLng;
    /**
     * True from onStop until the next onResume; while set, location fixes are not pushed into
     * CourseFragment instances.
     */
    private boolean isPause;
    private SeaLocationListenner myListener = new SeaLocationListenner();

    @Override
    protected int createContentView() {
        return R.layout.activity_search_layout;
    }

    @Override
    protected void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        listView = (ListView) findViewById(R.id.content_view);
    }

    @Override
    protected void onResume() {
        isPause = false;
        super.onResume();
    }

    @Override
    protected void onStop() {
        isPause = true;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // mLocClient is created only in initLocation, which loadData calls, so this teardown
        // assumes loadData ran; the listener is detached before the client is stopped and dropped.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        mLocClient = null;
        // Both receivers were registered in loadData on the same LocalBroadcastManager and are
        // removed here so they stop holding this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(auctionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(praiseReceiver);
        super.onDestroy();
    }

    private void initLocation() {
        // -----------location config ------------
        mLocClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        mLocClient.registerLocationListener(myListener);

        // GPS is off, coordinates are requested as bd09ll, and a fix is requested every 7000 ms;
        // each one is delivered to myListener.onReceiveLocation.
        LocationClientOption option = new LocationClientOption();

        // 设置是否打开GPS
        option.setOpenGps(false);

        // 设置坐标类型
        option.setCoorType("bd09ll");

        // 设置定位时间间隔
        option.setScanSpan(7000);

        mLocClient.setLocOption(option);

        // Started only after the listener is registered and the options are set, so the first fix
        // already uses this configuration.
        mLocClient.start();


    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();

        // Read before the adapter is built; both stay as received, including null, until sent in
        // searchData.
        subjectID = intent.getStringExtra("forone");
        currentCity = intent.getStringExtra("fortwo");

        // convert rebinds a row entirely from its CoachData on every notifyDataSetChanged, which
        // is why the follow and praise callbacks only change the object's fields and then notify.
        // The rating divides count_score by 20, so "90" shows 4.5 stars and an empty score shows
        // 0.
        commonAdapter = new CommonAdapter<CoachListVo.CoachData>(this, coachDataList, R.layout.fragment_course_item_layout) {
            @Override
            public void convert(final ViewHolder helper, final CoachListVo.CoachData coachData,int pos) {
                Glide.with(SearchActivity.this).load(coachData.head_portrait)
                        .override(DensityUtils.dp2px(SearchActivity.this, 100), DensityUtils.dp2px(SearchActivity.this, 100))
                        .placeholder(R.drawable.norma_header_icon)
                        .crossFade()
                        .into((ImageView) helper.getView(R.id.iv_header));

                //follow
                if ("0".equals(coachData.attention)) {
                    ((TextView) helper.getView(R.id.tv_follow_state)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_add_icon, 0, 0, 0);
                    // Only attention "0" shows the unfollowed icon and text; any other value, null
                    // included, shows the selected, followed state.
                    helper.getView(R.id.tv_follow_state).setSelected(false);
                    ((TextView) helper.getView(R.id.tv_follow_state)).setText("关注");
                } else {
                    ((TextView) helper.getView(R.id.tv_follow_state)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_had_icon, 0, 0, 0);
                    helper.getView(R.id.tv_follow_state).setSelected(true);
                    ((TextView) helper.getView(R.id.tv_follow_state)).setText("已关注");

                }

                //praise
                ((TextView) helper.getView(R.id.tv_praise)).setText(coachData.up_counts + "");
                // Same rule for praise: only up_state "0" shows the unpraised icon, and up_counts
                // is shown as text even when null.
                if ("0".equals(coachData.up_state)) {
                    ((TextView) helper.getView(R.id.tv_praise)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.course_item_unpraise_img, 0, 0, 0);
                } else {
                    ((TextView) helper.getView(R.id.tv_praise)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.course_item_praise_img, 0, 0, 0);
                }

                //follow 关注
                helper.getView(R.id.tv_follow_state).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog is shown before the request and dismissed first in
                        // the callback, whatever the outcome; the server's msg is toasted on
                        // success and failure alike.
                        showProgressDialog();
                        // getLoginData() is not null-checked here, unlike in searchData.
                        CoachManager.getInstance().attentionCoach(coachData.id,
                                UserInfoManager.getInstance().getLoginData().id,
                                tag, new CommonCallback<Model>() {
                                    @Override
                                    public void onResult(boolean isSuccess, Model model) {
                                        dismissDialog();
                                        ToastUtils.toastshort(model.msg);
                                        if (isSuccess) {
                                            // On success the local state flips: attention "0" with
                                            // attention_counts "5" becomes "1" and "6", and an
                                            // empty count becomes "1". Unfollowing decrements, and
                                            // an empty or non-positive count is set to "0".
                                            if ("0".equals(coachData.attention)) {
                                                coachData.attention = "1";
                                                if (TextUtils.isEmpty(coachData.attention_counts)) {
                                                    coachData.attention_counts = "1";
                                                } else {
                                                    coachData.attention_counts = (Integer.valueOf(coachData.attention_counts) + 1) + "";
                                                }
                                            } else {
                                                coachData.attention = "0";
                                                if (!TextUtils.isEmpty(coachData.attention_counts)
                                                        && Integer.valueOf(coachData.attention_counts) > 0) {
                                                    coachData.attention_counts = (Integer.valueOf(coachData.attention_counts) - 1) + "";
                                                } else {
                                                    coachData.attention_counts = 0 + "";
                                                }
                                            }
                                            // This notifyDataSetChanged is the adapter's own,
                                            // redrawing every row; the broadcast then lets other
                                            // listeners apply the same flip, while this activity's
                                            // receiver skips it by flag_data.
                                            notifyDataSetChanged();
                                            sendStateBroad("auction_state_action", coachData);
                                        }
                                    }
                                });
                    }
                });

                ((TextView) helper.getView(R.id.tv_name)).setText(CommonUtil.subStr(coachData.user_name, 3));

                //distance
                if (latLng != null) {
                    // Coach coordinates are strings; if Double.valueOf throws on a null or
                    // non-numeric value, the distance text is cleared rather than failing the row.
                    // Distance takes longitude before latitude for both points.
                    try {
                        LogUtils.e("LatLng", "LatLng Calcu == ");
                        ((TextView) helper.getView(R.id.tv_distance)).setText(
                                CommonUtil.Distance(latLng.longitude, latLng.latitude, Double.valueOf(coachData.longitude), Double.valueOf(coachData.latitude)) + "km");
                    } catch (Exception e) {
                        LogUtils.e("LatLng", "LatLng Exception == " + e);
                        ((TextView) helper.getView(R.id.tv_distance)).setText("");
                    }
                }

                ((TextView) helper.getView(R.id.tv_teaching_time)).setText(Html.fromHtml("执教时长" +
                        "<font color='#E67817'>" + CommonUtil.trimStr(coachData.charge_time) + "</font>"));

                helper.getView(R.id.tv_course_time);
                ((TextView) helper.getView(R.id.tv_car_type)).setText("车        型：" + coachData.models_name);
                ((TextView) helper.getView(R.id.tv_autograph)).setText("个性签名：" + CommonUtil.subStr(coachData.signature, 16));

                ((RatingBar) helper.getView(R.id.rb_grade)).setRating(TextUtils.isEmpty(coachData.count_score) ? 0
                        : Float.valueOf(coachData.count_score) / 20);

                ((TextView) helper.getView(R.id.tv_grade_score)).setText(coachData.count_score + "分");

                helper.getView(R.id.tv_praise).setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        //thumb up scale anim
                        Animation animation = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.thumb_up_scale);
                        // The scale animation starts before the request, so it plays whether or
                        // not the praise succeeds.
                        helper.getView(R.id.tv_praise).startAnimation(animation);

                        showProgressDialog();
                        CoachManager.getInstance().upCoach(coachData.id, UserInfoManager.getInstance().getLoginData().id,
                                tag, new CommonCallback<Model>() {
                                    @Override
                                    public void onResult(boolean isSuccess, Model model) {
                                        dismissDialog();
                                        ToastUtils.toastshort(model.msg);
                                        if (isSuccess) {
                                            // Same toggle as follow, on up_state and up_counts:
                                            // "1" with "3" becomes "0" and "2"; praising with an
                                            // empty count gives "1".
                                            if ("0".equals(coachData.up_state)) {
                                                coachData.up_state = "1";
                                                if (TextUtils.isEmpty(coachData.up_counts)) {
                                                    coachData.up_counts = "1";
                                                } else {
                                                    coachData.up_counts = (Integer.valueOf(coachData.up_counts) + 1) + "";
                                                }
                                            } else {
                                                coachData.up_state = "0";
                                                if (!TextUtils.isEmpty(coachData.up_counts)
                                                        && Integer.valueOf(coachData.up_counts) > 0) {
                                                    coachData.up_counts = (Integer.valueOf(coachData.up_counts) - 1) + "";
                                                } else {
                                                    coachData.up_counts = 0 + "";
                                                }
                                            }
                                            notifyDataSetChanged();
                                            sendStateBroad("praise_state_action", coachData);
                                        }
                                    }
                                });
                    }
                });

                ((TextView) helper.getView(R.id.tv_course_price)).setText("学时单价：" + coachData.tuition_fees);
                // Purchase state is shown selected only when pay_state is exactly "1".
                helper.getView(R.id.tv_buy_state).setSelected("1".equals(coachData.pay_state));
                ((TextView) helper.getView(R.id.tv_coach_no)).setText("编        号：" + coachData.coach_no);

            }
        };

        // The adapter is attached while coachDataList is still empty; rows appear once searchData
        // fills the list.
        listView.setAdapter(commonAdapter);

        // Mirrors follow changes sent by other senders onto every coach in this list with the same
        // id. Broadcasts stamped with this activity's own toString are skipped, because the follow
        // callback already flipped the local object and a second flip would undo it.
        auctionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("auction_state_action".equals(intent.getAction())) {
                    if (!SearchActivity.this.toString().equals(intent.getStringExtra("flag_data"))) {
                        for (CoachListVo.CoachData coachData : coachDataList) {
                            // Only the incoming id is used; the local object toggles from its own
                            // current attention value, not from the fields of the broadcast copy.
                            if (coachData.id.equals(((CoachListVo.CoachData)
                                    intent.getSerializableExtra("course_data")).id)) {

                                if ("0".equals(coachData.attention)) {
                                    coachData.attention = "1";
                                    if (TextUtils.isEmpty(coachData.attention_counts)) {
                                        coachData.attention_counts = "1";
                                    } else {
                                        coachData.attention_counts = (Integer.valueOf(coachData.attention_counts) + 1) + "";
                                    }
                                } else {
                                    coachData.attention = "0";
                                    if (!TextUtils.isEmpty(coachData.attention_counts)
                                            && Integer.valueOf(coachData.attention_counts) > 0) {
                                        coachData.attention_counts = (Integer.valueOf(coachData.attention_counts) - 1) + "";
                                    } else {
                                        coachData.attention_counts = 0 + "";
                                    }
                                }
                                commonAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        };

        // The filter action matches the string sendStateBroad uses for follow changes.
        IntentFilter auctionFilter = new IntentFilter("auction_state_action");
        LocalBroadcastManager.getInstance(this).
                registerReceiver(auctionReceiver, auctionFilter);

        // Same pattern as auctionReceiver, for praise state and up_counts under
        // "praise_state_action".
        praiseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("praise_state_action".equals(intent.getAction())) {
                    if (!SearchActivity.this.toString().equals(intent.getStringExtra("flag_data"))) {
                        for (CoachListVo.CoachData coachData : coachDataList) {
                            if (coachData.id.equals(((CoachListVo.CoachData)
                                    intent.getSerializableExtra("course_data")).id)) {

                                if ("0".equals(coachData.up_state)) {
                                    coachData.up_state = "1";
                                    if (TextUtils.isEmpty(coachData.up_counts)) {
                                        coachData.up_counts = "1";
                                    } else {
                                        coachData.up_counts = (Integer.valueOf(coachData.up_counts) + 1) + "";
                                    }
                                } else {
                                    coachData.up_state = "0";
                                    if (!TextUtils.isEmpty(coachData.up_counts)
                                            && Integer.valueOf(coachData.up_counts) > 0) {
                                        coachData.up_counts = (Integer.valueOf(coachData.up_counts) - 1) + "";
                                    } else {
                                        coachData.up_counts = 0 + "";
                                    }
                                }
                                commonAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        };

        IntentFilter praiseFilter = new IntentFilter("praise_state_action");
        LocalBroadcastManager.getInstance(this).
                registerReceiver(praiseReceiver, praiseFilter);

        // Location starts last, after the adapter and receivers exist.
        initLocation();

    }

    @Override
    protected void setListener() {
        // Only the search icon is wired; onClick sends that tap to searchData and ignores other
        // views.
        iv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_search) {
            searchData();
        }
    }

    /**
     * The flag string becomes the intent action; the coach travels as the Serializable extra
     * "course_data" and the sender's toString as "flag_data", which receivers compare against
     * their own.
     */
    private void sendStateBroad(String flag, CoachListVo.CoachData coachData) {
        Intent intent = new Intent(flag);
        intent.putExtra("course_data", coachData);
        intent.putExtra("flag_data", this.toString());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Does nothing, with no message, when there is no login data.
     */
    private void searchData() {
        if (UserInfoManager.getInstance().getLoginData() != null) {
            CoachListBean coachListBean = new CoachListBean();
            coachListBean.tag = tag;
            coachListBean.uid = UserInfoManager.getInstance().getLoginData().id;
            coachListBean.subject_id = subjectID;
            coachListBean.city_name = currentCity;
            // The keyword is trimmed; an empty keyword is still sent.
            coachListBean.keyword = et_search.getText().toString().trim();
            // Coordinates are added only once setLatLng has supplied a position.
            if (latLng != null) {
                coachListBean.latitude = latLng.latitude + "";
                coachListBean.longitude = latLng.longitude + "";
            }
            showProgressDialog();
            CoachManager.getInstance().queryCoachList(coachListBean, new CommonCallback<CoachListVo>() {
                @Override
                public void onResult(boolean isSuccess, CoachListVo coachListVo) {
                    dismissDialog();
                    if (isSuccess) {
                        // A null data payload keeps the previous results; otherwise the list is
                        // emptied and refilled from datalist before the adapter is notified.
                        if (coachListVo.data != null) {
                            coachDataList.clear();
                            coachDataList.addAll(coachListVo.data.datalist);
                            commonAdapter.notifyDataSetChanged();
                        }
                        // The background turns transparent only when results exist; an empty
                        // result leaves it as it was.
                        if (!coachDataList.isEmpty()) {
                            listView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                    } else {
                        ToastUtils.toastshort(coachListVo.msg);
                    }
                }
            });
        }
    }

    /**
     * getLocation
     */
    public class SeaLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is logged and dropped.
            if (location == null) {
                LogUtils.e("Location", "location = " + location);
                return;
            }
            // This builds a local LatLng; the activity's latLng field is not changed here and is
            // set only through setLatLng.
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            LogUtils.e("Location", "location = " + latLng.longitude + "," + latLng.latitude);

            //locationBrod
            Intent intent = new Intent();
            // Every non-null fix is broadcast as "location_refreshing_action" through the
            // application context, whether or not the activity is paused.
            intent.setAction("location_refreshing_action");
            intent.putExtra("location_data", latLng);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            // Fixes reach CourseFragment instances in this activity's support fragment manager
            // only while not paused; getFragments can return null, hence the check.
            if (!isPause) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof CourseFragment) {
                            LogUtils.e("Fragment", "Fragment == " + fragment);
                            ((CourseFragment) fragment).setLatLng(latLng);
                        }
                    }
                }
            }
        }

        /**
         * POI results are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Null positions are ignored and keep the last known value; a non-null one is stored, and rows
     * are redrawn with new distances only when the list is non-empty and the adapter exists.
     */
    public void setLatLng(LatLng latL) {
        LogUtils.e("LatLng", "LatLng == " + latL);
        if (latL != null) {
            latLng = latL;

            LogUtils.e("coachDataList", "coachDataList size == " + coachDataList.size());
            LogUtils.e("CourseFragment", "CourseFragment == " + this);
            if (!coachDataList.isEmpty()) {
                LogUtils.e("Adapter", "Refreshing..." + latLng);
                if (commonAdapter != null) {
                    commonAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
