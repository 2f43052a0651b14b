/*
 * Forwards coaching, ordering, coupon, points, refund and wallet requests from app code to one
 * CoachBusiness. Every request method is a pass-through: it calls the same-named method on
 * coachBusiness with its arguments in the same order and adds no checks, caching or
 * transformation. Results come back only through the CommonCallback argument, typed per request,
 * and several requests share result types, such as Model for simple actions. The single instance
 * comes from getInstance, which also fixes which CoachBusinessImpl all calls use.
 */
package com.quaritix.student.cn.business.manager;

import com.quaritix.student.cn.business.CoachBusiness;
import com.quaritix.student.cn.business.bean.AppointmentListBean;
import com.quaritix.student.cn.business.bean.CoachListBean;
import com.quaritix.student.cn.business.bean.CommentBean;
import com.quaritix.student.cn.business.bean.CommitOrderBean;
import com.quaritix.student.cn.business.bean.ConfrimOrderBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.impl.CoachBusinessImpl;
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

public class CoachManager {

    /**
     * Created lazily by getInstance; it stays null until the first call.
     */
    private static CoachManager instance;

    /**
     * Set once in the private constructor and never reassigned, so all requests through the shared
     * instance go to the same CoachBusinessImpl.
     */
    private CoachBusiness coachBusiness;

    /**
     * Builds its own CoachBusinessImpl directly instead of asking for a shared one; since only
     * getInstance calls this constructor, that happens once per created instance.
     */
    private CoachManager() {
        coachBusiness = new CoachBusinessImpl();
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check, made under the
     * class lock, stops two threads that both saw null from each constructing a CoachManager.
     */
    public static CoachManager getInstance() {
        if (instance == null) {
            synchronized (CoachManager.class) {
                if (instance == null) {
                    instance = new CoachManager();
                }
            }
        }
        return instance;
    }

    /**
     * The filters travel inside CoachListBean as one object; the list arrives as CoachListVo
     * through callback.
     */
    public void queryCoachList(CoachListBean coachListBean, CommonCallback<CoachListVo> callback) {
        coachBusiness.queryCoachList(coachListBean, callback);
    }

    /**
     * coach_uid comes before uid here and in upCoach, matching the business call; swapping them
     * would still compile because both are String.
     */
    public void attentionCoach(String coach_uid, String uid, String tag, CommonCallback<Model> callback) {
        coachBusiness.attentionCoach(coach_uid, uid, tag, callback);
    }

    public void upCoach(String coach_uid, String uid, String tag,
                        CommonCallback<Model> callback) {
        coachBusiness.upCoach(coach_uid, uid, tag, callback);
    }

    /**
     * The query is carried whole in AppointmentListBean; nothing in it is read or changed here.
     */
    public void queryAppointmentList(AppointmentListBean bean, CommonCallback<AppointmentListVo> callback) {
        coachBusiness.queryAppointmentList(bean, callback);
    }

    public void querySubjectList(String uid, String tag, CommonCallback<SubjectListVo> callback) {
        coachBusiness.querySubjectList(uid, tag, callback);
    }

    /**
     * confirmOrder and commitOrder are separate calls with separate beans and result types; this
     * class does not chain them, so callers decide the order.
     */
    public void confirmOrder(ConfrimOrderBean bean, CommonCallback<ConfirmOrderVo> callback) {
        coachBusiness.confirmOrder(bean, callback);
    }

    public void commitOrder(CommitOrderBean bean, CommonCallback<CommitOrderVo> callback) {
        coachBusiness.commitOrder(bean, callback);
    }

    public void queryQuestionList(String uid, String class_id, String tag, CommonCallback<QuestionListVo> callback) {
        coachBusiness.queryQuestionList(uid, class_id, tag, callback);
    }

    public void commentCoach(CommentBean commentBean, CommonCallback<Model> callback) {
        coachBusiness.commentCoach(commentBean, callback);
    }

    /**
     * page is a String forwarded as is, so the caller computes each page value; queryOrderList
     * takes its page the same way.
     */
    public void queryCommentList(String uid, String coach_uid, String page, String tag,
                                 CommonCallback<CommentListVo> callback) {
        coachBusiness.queryCommentList(uid, coach_uid, page, tag, callback);
    }

    /**
     * state_id and page are both Strings passed through untouched; results arrive as
     * MyCourseListVo.
     */
    public void queryOrderList(String uid, String state_id, String page, String tag,
                               CommonCallback<MyCourseListVo> callback) {
        coachBusiness.queryOrderList(uid, state_id, page, tag, callback);
    }

    public void queryMyCoachList(String uid, String tag, CommonCallback<MyCoachListVo> callback) {
        coachBusiness.queryMyCoachList(uid, tag, callback);
    }

    public void queryMyCouponList(String uid, String tag, CommonCallback<MyCouponListVo> callback) {
        coachBusiness.queryMyCouponList(uid, tag, callback);
    }

    /**
     * status is forwarded unchanged. The result type is the same MyCouponListVo that
     * queryMyCouponList returns.
     */
    public void queryMyCouponIsUseList(String uid, String status, String tag,
                                       CommonCallback<MyCouponListVo> callback) {
        coachBusiness.queryMyCouponIsUseList(uid, status, tag, callback);
    }

    public void integralExcList(String uid, String tag, CommonCallback<IntegExcVo> callback) {
        coachBusiness.integralExcList(uid, tag, callback);
    }

    public void integList(String uid, String tag, CommonCallback<MyIntegralVo> callback) {
        coachBusiness.integList(uid, tag, callback);
    }

    /**
     * A state-changing call whose reply is only a Model; this class does nothing further after it.
     */
    public void confirmLearnFinish(String uid, String id, String tag,
                                   CommonCallback<Model> callback) {
        coachBusiness.confirmLearnFinish(uid, id, tag, callback);
    }

    /**
     * Takes two user identifiers, uid and user_id, passed separately along with subject_name.
     */
    public void queryMyGrade(String uid, String user_id, String subject_name, String tag,
                             CommonCallback<MyGradeListVo> callback) {
        coachBusiness.queryMyGrade(uid, user_id, subject_name, tag, callback);
    }

    /**
     * queryRefundTime and applyRefund are independent here; applyRefund adds order_no before id
     * and does not call queryRefundTime first.
     */
    public void queryRefundTime(String uid, String id, String tag,
                                CommonCallback<RefundTimeVo> callback) {
        coachBusiness.queryRefundTime(uid, id, tag, callback);
    }

    public void applyRefund(String uid, String order_no, String id, String tag,
                            CommonCallback<Model> callback) {
        coachBusiness.applyRefund(uid, order_no, id, tag, callback);
    }

    public void queryTeachingTime(String uid, String tag,
                                  CommonCallback<TeachingTimeVo> callback) {
        coachBusiness.queryTeachingTime(uid, tag, callback);
    }

    /**
     * Needs no user id, only tag.
     */
    public void queryLunImage(String tag, CommonCallback<AdvVo> callback) {
        coachBusiness.queryLunImage(tag, callback);
    }

    public void integralExchange(String uid, String id, String tag,
                              CommonCallback<IntExchangeVo> callback) {
        coachBusiness.integralExchange(uid, id, tag, callback);
    }

    /**
     * Reuses IntExchangeVo, the same result type as integralExchange.
     */
    public void getBalance(String uid, String tag, CommonCallback<IntExchangeVo> callback) {
        coachBusiness.getBalance(uid, tag, callback);
    }

    /**
     * all_money and pay_type are passed as strings without validation. The result reuses
     * CommitOrderVo, the type commitOrder returns.
     */
    public void topMoney(String uid, String all_money, String pay_type, String tag, CommonCallback<CommitOrderVo> callback) {
        coachBusiness.topMoney(uid, all_money, pay_type, tag, callback);
    }

    public void giveMoney(String uid, String tag, CommonCallback<GivePayVo> callback) {
        coachBusiness.giveMoney(uid, tag, callback);
    }
}
