/*
 * Sends the student app's requests about coaches, bookings, orders, reviews, coupons, points and
 * balance. Each method builds a string form map, gives it to the shared BusinessReqHelper
 * singleton as a POST, and turns the JSON reply into a typed result for a CommonCallback. Every
 * map starts with the current App.access_token, read when the method is called, so that token must
 * be set before any of these methods run. Results come back only through the callback, never as a
 * return value. A reply yields the AppJsonUtils.isCodeSuccess flag plus the parsed object, while a
 * transport error yields false plus a newly built empty object of the same type.
 */
package com.quaritix.student.cn.business.impl;

import com.android.volley.VolleyError;
import com.quaritix.student.cn.App;
import com.quaritix.student.cn.business.CoachBusiness;
import com.quaritix.student.cn.business.bean.AppointmentListBean;
import com.quaritix.student.cn.business.bean.CoachListBean;
import com.quaritix.student.cn.business.bean.CommentBean;
import com.quaritix.student.cn.business.bean.CommitOrderBean;
import com.quaritix.student.cn.business.bean.ConfrimOrderBean;
import com.quaritix.student.cn.business.callback.BusinessReqCallBack;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.vo.AdvVo;
import com.quaritix.student.cn.business.vo.AppointmentListVo;
import com.quaritix.student.cn.business.vo.CoachListVo;
import com.quaritix.student.cn.business.vo.CommentListVo;
import com.quaritix.student.cn.business.vo.CommitOrderVo;
import com.quaritix.student.cn.business.vo.ConfirmOrderVo;
import com.quaritix.student.cn.business.vo.GivePayVo;
import com.quaritix.student.cn.business.vo.IntExchangeVo;
import com.quaritix.student.cn.business.vo.IntegExcVo;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.business.vo.MyCoachListVo;
import com.quaritix.student.cn.business.vo.MyCouponListVo;
import com.quaritix.student.cn.business.vo.MyCourseListVo;
import com.quaritix.student.cn.business.vo.MyGradeListVo;
import com.quaritix.student.cn.business.vo.MyIntegralVo;
import com.quaritix.student.cn.business.vo.QuestionListVo;
import com.quaritix.student.cn.business.vo.RefundTimeVo;
import com.quaritix.student.cn.business.vo.SubjectListVo;
import com.quaritix.student.cn.business.vo.TeachingTimeVo;
import com.quaritix.student.cn.util.AppJsonUtils;
import com.quaritix.student.cn.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve any number of overlapping requests. Each call's
 * callback is captured only by that call's own anonymous BusinessReqCallBack. The caller's tag is
 * passed to businessPostReq unchanged.
 */
public class CoachBusinessImpl implements CoachBusiness {

    /**
     * Fetches one page of coaches matching the filters in the bean. All nine values go through
     * CommonUtil.trimStr and are put unconditionally, so every key is always sent, even for
     * filters the caller left unset. For example, a bean with subject_id "3", page "2" and no
     * keyword still sends a keyword entry, holding whatever trimStr returns for it.
     */
    @Override
    public void queryCoachList(CoachListBean bean, final CommonCallback<CoachListVo> callback) {
        String url = "https://backend.example/Store/User/coach_json";
        // A fresh HashMap per call means concurrent requests never share or overwrite each other's
        // parameters.
        Map<String, String> params = new HashMap<String, String>();
        // The token is read from the static App field at this moment, not when the reply arrives.
        // A token changed after this line does not reach this request.
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(bean.uid));
        params.put("subject_id", CommonUtil.trimStr(bean.subject_id));
        params.put("page", CommonUtil.trimStr(bean.page));
        params.put("city_name", CommonUtil.trimStr(bean.city_name));
        //保存经纬度
        params.put("latitude", CommonUtil.trimStr(bean.latitude));
        params.put("longitude", CommonUtil.trimStr(bean.longitude));
        params.put("keyword", CommonUtil.trimStr(bean.keyword));

        // Here the tag comes from the bean, while the methods with plain parameters take it as a
        // separate argument.
        BusinessReqHelper.getInstance().businessPostReq(url, bean.tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                // The success flag comes only from the reply's code check.
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                // Parsing runs whether or not the code check passed, so on a rejected request the
                // callback still receives whatever fields the server returned.
                CoachListVo vo = AppJsonUtils.parseVo(obj, CoachListVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                // The VolleyError is dropped here. The caller gets false and an empty CoachListVo
                // from its no-argument constructor, so the flag alone cannot tell a network
                // failure from a server-side rejection.
                callback.onResult(false, new CoachListVo());
            }
        });
    }

    /**
     * Posts a coach_uid and uid pair and gets back only the code check and a base Model. The
     * parameter order is coach_uid then uid. Swapping the arguments would send each id under the
     * other's key, and nothing here would raise an error.
     */
    @Override
    public void attentionCoach(String coach_uid, String uid, String tag, final CommonCallback<Model> callback) {
        String url = "https://backend.example/Store/User/attention_coach";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));
        params.put("coach_uid", CommonUtil.trimStr(coach_uid));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                Model vo = AppJsonUtils.parseVo(obj, Model.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                // The failure value is the same base Model type that success parses into, so
                // callers handle one shape either way.
                callback.onResult(false, new Model());
            }
        });
    }

    /**
     * Has the same request shape and reply type as attentionCoach, but posts to a different
     * endpoint. Callers learn only the success flag and the generic Model fields.
     */
    @Override
    public void upCoach(String coach_uid, String uid, String tag, final CommonCallback<Model> callback) {
        String url = "https://backend.example/Store/User/up_coach";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));
        params.put("coach_uid", CommonUtil.trimStr(coach_uid));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                Model vo = AppJsonUtils.parseVo(obj, Model.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new Model());
            }
        });
    }

    /**
     * Asks for a coach's teaching slots on one teaching_date. The date string is sent as given
     * after trimStr, with no parsing or validation here, so its format must already match what the
     * server expects.
     */
    @Override
    public void queryAppointmentList(AppointmentListBean bean, final CommonCallback<AppointmentListVo> callback) {
        String url = "https://backend.example/Store/User/coach_teaching_json";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(bean.uid));
        params.put("coach_uid", CommonUtil.trimStr(bean.coach_uid));
        params.put("teaching_date", CommonUtil.trimStr(bean.teaching_date));

        BusinessReqHelper.getInstance().businessPostReq(url, bean.tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                AppointmentListVo vo = AppJsonUtils.parseVo(obj, AppointmentListVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                // An empty AppointmentListVo stands for a failed transport, so a caller that shows
                // its contents will show nothing rather than stale slots.
                callback.onResult(false, new AppointmentListVo());
            }
        });
    }

    /**
     * Sends only the token and uid, and returns the subject list as SubjectListVo.
     */
    @Override
    public void querySubjectList(String uid, String tag, final CommonCallback<SubjectListVo> callback) {
        String url = "https://backend.example/Store/User/subject_json";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                SubjectListVo vo = AppJsonUtils.parseVo(obj, SubjectListVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new SubjectListVo());
            }
        });
    }

    /**
     * Sends coach, subject and the chosen teaching_ids, and returns a ConfirmOrderVo. teaching_ids
     * is one string field, so combining several ids into it is the job of whoever fills the bean.
     */
    @Override
    public void confirmOrder(ConfrimOrderBean bean, final CommonCallback<ConfirmOrderVo> callback) {
        String url = "https://backend.example/Store/TeachingOrder/now_order";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(bean.uid));
        params.put("coach_uid", CommonUtil.trimStr(bean.coach_uid));
        params.put("subject_id", CommonUtil.trimStr(bean.subject_id));
        params.put("teaching_ids", CommonUtil.trimStr(bean.teaching_ids));

        BusinessReqHelper.getInstance().businessPostReq(url, bean.tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                ConfirmOrderVo vo = AppJsonUtils.parseVo(obj, ConfirmOrderVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                // Only a transport error produces this empty ConfirmOrderVo. A rejected order
                // still comes back parsed from the reply.
                callback.onResult(false, new ConfirmOrderVo());
            }
        });
    }

    /**
     * Sends the same coach, subject and teaching_ids keys as confirmOrder, plus pay_type,
     * coupon_id and user_coupon_id, and returns a CommitOrderVo. Nothing here compares this
     * request with an earlier confirmOrder, so keeping the two consistent is up to the caller.
     */
    @Override
    public void commitOrder(CommitOrderBean bean, final CommonCallback<CommitOrderVo> callback) {
        String url = "https://backend.example/Store/TeachingOrder/order_insert";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(bean.uid));
        params.put("coach_uid", CommonUtil.trimStr(bean.coach_uid));
        params.put("teaching_ids", CommonUtil.trimStr(bean.teaching_ids));
        params.put("subject_id", CommonUtil.trimStr(bean.subject_id));
        params.put("pay_type", CommonUtil.trimStr(bean.pay_type));
        // Both coupon keys are always present, even when no coupon is chosen. What an unset coupon
        // sends depends on trimStr.
        params.put("coupon_id", CommonUtil.trimStr(bean.coupon_id));
        params.put("user_coupon_id", CommonUtil.trimStr(bean.user_coupon_id));

        BusinessReqHelper.getInstance().businessPostReq(url, bean.tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                CommitOrderVo vo = AppJsonUtils.parseVo(obj, CommitOrderVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                // Here an empty CommitOrderVo means the request never got a reply. Callers must
                // not read order data from it.
                callback.onResult(false, new CommitOrderVo());
            }
        });
    }

    /**
     * Requests the list for a single class_id, with the user as the only other filter, and returns
     * it as QuestionListVo.
     */
    @Override
    public void queryQuestionList(String uid, String class_id, String tag, final CommonCallback<QuestionListVo> callback) {
        String url = "https://backend.example/Store/TeachingOrder/reason_json";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));
        params.put("class_id", CommonUtil.trimStr(class_id));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                QuestionListVo vo = AppJsonUtils.parseVo(obj, QuestionListVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new QuestionListVo());
            }
        });
    }

    /**
     * Submits a score and a reason text for each of service, vehicle and technology, plus a
     * free-text user_why, all tied to one teaching_id. Scores are sent as the strings the bean
     * holds, so any range check must happen before this call.
     */
    @Override
    public void commentCoach(CommentBean bean, final CommonCallback<Model> callback) {
        String url = "https://backend.example/Store/TeachingOrder/user_comment";

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(bean.uid));
        params.put("coach_uid", CommonUtil.trimStr(bean.coach_uid));
        params.put("service_score", CommonUtil.trimStr(bean.service_score));
        params.put("service_why", CommonUtil.trimStr(bean.service_why));
        params.put("vehicle_score", CommonUtil.trimStr(bean.vehicle_score));
        params.put("vehicle_why", CommonUtil.trimStr(bean.vehicle_why));
        params.put("technology_score", CommonUtil.trimStr(bean.technology_score));
        params.put("technology_why", CommonUtil.trimStr(bean.technology_why));
        params.put("user_why", CommonUtil.trimStr(bean.user_why));
        params.put("teaching_id", CommonUtil.trimStr(bean.teaching_id));

        // The reply is parsed only as a base Model, so a successful comment returns no record of
        // what was stored.
        BusinessReqHelper.getInstance().businessPostReq(url, bean.tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                Model vo = AppJsonUtils.parseVo(obj, Model.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new Model());
            }
        });
    }

    /**
     * Fetches one page of comments on a coach. page is passed through as a string, so the caller
     * tracks the next page number and decides when an empty page means the end.
     */
    @Override
    public void queryCommentList(String uid, String coach_uid, String page, String tag, final CommonCallback<CommentListVo> callback) {
        String url = "https://backend.example/Store/TeachingOrder/comment_json";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));
        params.put("coach_uid", CommonUtil.trimStr(coach_uid));
        params.put("page", CommonUtil.trimStr(page));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                CommentListVo vo = AppJsonUtils.parseVo(obj, CommentListVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                // A transport failure on a later page also yields an empty CommentListVo. Callers
                // that append pages should check the flag before treating empty as the last page.
                callback.onResult(false, new CommentListVo());
            }
        });
    }

    /**
     * Lists the user's course orders filtered by state_id and page, parsed into MyCourseListVo.
     * Both filters pass straight through trimStr with no checks here.
     */
    @Override
    public void queryOrderList(String uid, String state_id, String page, String tag, final CommonCallback<MyCourseListVo> callback) {
        String url = "https://backend.example/Store/TeachingOrder/order_json";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));
        params.put("state_id", CommonUtil.trimStr(state_id));
        params.put("page", CommonUtil.trimStr(page));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                MyCourseListVo vo = AppJsonUtils.parseVo(obj, MyCourseListVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new MyCourseListVo());
            }
        });
    }

    /**
     * Returns the coaches linked to this user, keyed only by token and uid.
     */
    @Override
    public void queryMyCoachList(String uid, String tag, final CommonCallback<MyCoachListVo> callback) {
        String url = "https://backend.example/Store/User/user_coach_json";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                MyCoachListVo vo = AppJsonUtils.parseVo(obj, MyCoachListVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new MyCoachListVo());
            }
        });
    }

    /**
     * Shares its endpoint with queryMyCouponIsUseList but sends no status key, so the reply is
     * whatever the endpoint returns without that filter.
     */
    @Override
    public void queryMyCouponList(String uid, String tag, final CommonCallback<MyCouponListVo> callback) {
        String url = "https://backend.example/Store/Coupon/GetUserCoupon";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                MyCouponListVo vo = AppJsonUtils.parseVo(obj, MyCouponListVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new MyCouponListVo());
            }
        });
    }

    /**
     * Same endpoint and result type as queryMyCouponList, with an added status key. Both calls
     * therefore give the caller the same MyCouponListVo shape.
     */
    @Override
    public void queryMyCouponIsUseList(String uid, String status, String tag, final CommonCallback<MyCouponListVo> callback) {
        String url = "https://backend.example/Store/Coupon/GetUserCoupon";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));
        params.put("status", CommonUtil.trimStr(status));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                MyCouponListVo vo = AppJsonUtils.parseVo(obj, MyCouponListVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new MyCouponListVo());
            }
        });
    }

    /**
     * Reads a coupon list for the user as IntegExcVo, sending only token and uid.
     */
    @Override
    public void integralExcList(String uid, String tag, final CommonCallback<IntegExcVo> callback) {

        String url = "https://backend.example/Store/Coupon/GetConponList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                IntegExcVo vo = AppJsonUtils.parseVo(obj, IntegExcVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new IntegExcVo());
            }
        });
    }

    /**
     * Sends the same two keys as integralExcList but hits a different endpoint, and parses the
     * reply into MyIntegralVo.
     */
    @Override
    public void integList(String uid, String tag, final CommonCallback<MyIntegralVo> callback) {

        String url = "https://backend.example/Store/Coupon/GetMyIntegalList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                MyIntegralVo vo = AppJsonUtils.parseVo(obj, MyIntegralVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new MyIntegralVo());
            }
        });
    }

    /**
     * Targets one order, named by id, for this user. The reply is only a Model, so the outcome
     * must be read from the flag.
     */
    @Override
    public void confirmLearnFinish(String uid, String id, String tag, final CommonCallback<Model> callback) {
        String url = "https://backend.example/Store/TeachingOrder/order_state_ok";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));
        params.put("id", CommonUtil.trimStr(id));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                Model vo = AppJsonUtils.parseVo(obj, Model.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new Model());
            }
        });
    }

    /**
     * Returns the user's lesson records as MyGradeListVo. uid always goes in through trimStr,
     * while the two optional filters take a different path.
     */
    @Override
    public void queryMyGrade(String uid, String user_id, String subject_name, String tag, final CommonCallback<MyGradeListVo> callback) {
        String url = "https://backend.example/Store/Teaching/user_lessons_json";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));
        // subject_name and user_id go through CommonUtil.putDataToMap instead of a direct put.
        // Whether an unset value still produces a key depends on that helper, so these two filters
        // may behave differently from uid for null or empty input.
        CommonUtil.putDataToMap(params, "subject_name", subject_name);
        CommonUtil.putDataToMap(params, "user_id", user_id);

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                MyGradeListVo vo = AppJsonUtils.parseVo(obj, MyGradeListVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new MyGradeListVo());
            }
        });
    }

    /**
     * Fetches RefundTimeVo for one order id. From this method onward the user and record ids are
     * added through putDataToMap, while access_token still uses trimStr. Changing either helper
     * affects the two groups of keys differently.
     */
    @Override
    public void queryRefundTime(String uid, String id, String tag, final CommonCallback<RefundTimeVo> callback) {
        String url = "https://backend.example/Store/TeachingOrder/show_order_time";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        CommonUtil.putDataToMap(params, "uid", uid);
        CommonUtil.putDataToMap(params, "id", id);

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                RefundTimeVo vo = AppJsonUtils.parseVo(obj, RefundTimeVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                // As elsewhere, an empty RefundTimeVo carries no timing data. Callers must gate on
                // the flag before using its fields.
                callback.onResult(false, new RefundTimeVo());
            }
        });
    }

    /**
     * Requests a refund for one order, identified by both order_no and id. Each id is added
     * through putDataToMap, so a missing one is handled by that helper rather than rejected here.
     * The reply is a plain Model.
     */
    @Override
    public void applyRefund(String uid, String order_no, String id, String tag, final CommonCallback<Model> callback) {
        String url = "https://backend.example/Store/TeachingOrder/apply_refund";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        CommonUtil.putDataToMap(params, "uid", uid);
        CommonUtil.putDataToMap(params, "order_no", order_no);
        CommonUtil.putDataToMap(params, "id", id);

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                Model vo = AppJsonUtils.parseVo(obj, Model.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new Model());
            }
        });
    }

    /**
     * Fetches teaching time data for the user as TeachingTimeVo, sending only token and uid.
     */
    @Override
    public void queryTeachingTime(String uid, String tag, final CommonCallback<TeachingTimeVo> callback) {
        String url = "https://backend.example/Store/Teaching/teaching_time_all";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        CommonUtil.putDataToMap(params, "uid", uid);

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                TeachingTimeVo vo = AppJsonUtils.parseVo(obj, TeachingTimeVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new TeachingTimeVo());
            }
        });
    }

    /**
     * Sends the token alone, with no user id, so the AdvVo it returns cannot depend on a uid from
     * this request.
     */
    @Override
    public void queryLunImage(String tag, final CommonCallback<AdvVo> callback) {
        String url = "https://backend.example/Store/Html/GetAppBanner";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                AdvVo vo = AppJsonUtils.parseVo(obj, AdvVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new AdvVo());
            }
        });
    }

    /**
     * Sends the user and an item id and returns IntExchangeVo. getBalance returns the same type,
     * so code reading one result can read the other.
     */
    @Override
    public void integralExchange(String uid, String id, String tag, final CommonCallback<IntExchangeVo> callback) {
        String url = "https://backend.example/Store/Coupon/UserRedeemCoupon";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        CommonUtil.putDataToMap(params, "uid", uid);
        CommonUtil.putDataToMap(params, "id", id);

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                IntExchangeVo vo = AppJsonUtils.parseVo(obj, IntExchangeVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new IntExchangeVo());
            }
        });
    }

    /**
     * Shares IntExchangeVo with integralExchange but sends no id, only token and uid, so it reads
     * values rather than naming an item.
     */
    @Override
    public void getBalance(String uid, String tag, final CommonCallback<IntExchangeVo> callback) {

        String url = "https://backend.example/Store/User/GetUserIntegralAndMoney";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        CommonUtil.putDataToMap(params, "uid", uid);

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                IntExchangeVo vo = AppJsonUtils.parseVo(obj, IntExchangeVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                // An empty IntExchangeVo after a transport error holds default values, not a real
                // balance. Callers must check the flag before showing any totals.
                callback.onResult(false, new IntExchangeVo());
            }
        });
    }

    /**
     * Sends all_money and pay_type for the user and answers with CommitOrderVo, the same type
     * commitOrder returns. Code that handles a placed order's result can therefore handle this one
     * too. all_money is sent as the caller's string with no numeric check here.
     */
    @Override
    public void topMoney(String uid, String all_money, String pay_type, String tag, final CommonCallback<CommitOrderVo> callback) {
        String url = "https://backend.example/Store/User/UserRechargeMoney";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        CommonUtil.putDataToMap(params, "uid", uid);
        CommonUtil.putDataToMap(params, "all_money", all_money);
        CommonUtil.putDataToMap(params, "pay_type", pay_type);

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                CommitOrderVo vo = AppJsonUtils.parseVo(obj, CommitOrderVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                // A transport failure gives an empty CommitOrderVo, the same failure shape as
                // commitOrder.
                callback.onResult(false, new CommitOrderVo());
            }
        });

    }

    /**
     * Fetches GivePayVo for the user. Like every method here, it ends in exactly one callback
     * call: the parsed reply on a response, or false with an empty GivePayVo on a transport error.
     */
    @Override
    public void giveMoney(String uid, String tag, final CommonCallback<GivePayVo> callback) {
        String url = "https://backend.example/Store/User/UserRechangeOffer";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        CommonUtil.putDataToMap(params, "uid", uid);

        BusinessReqHelper.getInstance().businessPostReq(url, tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                boolean bool = AppJsonUtils.isCodeSuccess(obj);
                GivePayVo vo = AppJsonUtils.parseVo(obj, GivePayVo.class);
                callback.onResult(bool, vo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new GivePayVo());
            }
        });
    }
}
