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

/**
 * Singleton facade over coach, order, coupon, points and balance requests. Every method passes its
 * arguments straight to CoachBusiness and returns nothing; results arrive only through the
 * callback.
 */
public class CoachManager {

    private static CoachManager instance;

    private CoachBusiness coachBusiness;

    /**
     * This builds its own CoachBusinessImpl instead of taking a shared instance, so there is
     * exactly one per CoachManager.
     */
    private CoachManager() {
        coachBusiness = new CoachBusinessImpl();
    }

    public static CoachManager getInstance() {
        if (instance == null) {
            synchronized (CoachManager.class) {
                // Rechecked under the lock so two threads racing past the outer null check create
                // only one manager.
                if (instance == null) {
                    instance = new CoachManager();
                }
            }
        }
        return instance;
    }

    public void queryCoachList(CoachListBean coachListBean, CommonCallback<CoachListVo> callback) {
        coachBusiness.queryCoachList(coachListBean, callback);
    }

    /**
     * Takes jiaxiao_userid before jiaxiao_id. upCoach takes them the other way round, so match
     * each signature when calling.
     */
    public void attentionCoach(String jiaxiao_userid, String jiaxiao_id, String tag, CommonCallback<Model> callback) {
        coachBusiness.attentionCoach(jiaxiao_userid, jiaxiao_id, tag, callback);
    }

    /**
     * The argument order here is jiaxiao_id then jiaxiao_userid, the reverse of attentionCoach.
     */
    public void upCoach(String jiaxiao_id, String jiaxiao_userid, String tag,
                        CommonCallback<Model> callback) {
        coachBusiness.upCoach(jiaxiao_id, jiaxiao_userid, tag, callback);
    }

    public void queryAppointmentList(AppointmentListBean bean, CommonCallback<AppointmentListVo> callback) {
        coachBusiness.queryAppointmentList(bean, callback);
    }

    public void querySubjectList(String uid, String coach_id, CommonCallback<SubjectListVo> callback) {
        coachBusiness.querySubjectList(uid, coach_id, callback);
    }

    public void confirmOrder(ConfrimOrderBean bean, CommonCallback<ConfirmOrderVo> callback) {
        coachBusiness.confirmOrder(bean, callback);
    }

    public void commitOrder(CommitOrderBean bean, CommonCallback<CommitOrderVo> callback) {
        coachBusiness.commitOrder(bean, callback);
    }

    public void queryQuestionList(String uid, String tag, String content, CommonCallback<QuestionListVo> callback) {
        coachBusiness.queryQuestionList(uid, tag, content, callback);
    }

    public void commentCoach(CommentBean commentBean, CommonCallback<Model> callback) {
        coachBusiness.commentCoach(commentBean, callback);
    }

    public void queryCommentList(String uid, String jiaxiao_id, String tag, String content,
                                 CommonCallback<CommentListVo> callback) {
        coachBusiness.queryCommentList(uid, jiaxiao_id, tag, content, callback);
    }

    public void queryOrderList(String state, String name, String tag, String content,
                               CommonCallback<MyCourseListVo> callback) {
        coachBusiness.queryOrderList(state, name, tag, content, callback);
    }

    public void queryMyCoachList(String uid, String tag, CommonCallback<MyCoachListVo> callback) {
        coachBusiness.queryMyCoachList(uid, tag, callback);
    }

    public void queryMyCouponList(String uid, String tag, CommonCallback<MyCouponListVo> callback) {
        coachBusiness.queryMyCouponList(uid, tag, callback);
    }

    /**
     * is_use is forwarded unchanged. The result type is the same MyCouponListVo that
     * queryMyCouponList returns.
     */
    public void queryMyCouponIsUseList(String uid, String is_use, String tag,
                                       CommonCallback<MyCouponListVo> callback) {
        coachBusiness.queryMyCouponIsUseList(uid, is_use, tag, callback);
    }

    public void integralExcList(String uid, String tag, CommonCallback<IntegExcVo> callback) {
        coachBusiness.integralExcList(uid, tag, callback);
    }

    public void integList(String uid, String tag, CommonCallback<MyIntegralVo> callback) {
        coachBusiness.integList(uid, tag, callback);
    }

    public void confirmLearnFinish(String uid, String order_no, String tag,
                                   CommonCallback<Model> callback) {
        coachBusiness.confirmLearnFinish(uid, order_no, tag, callback);
    }

    /**
     * page and limit are passed as strings and are neither parsed nor range-checked here.
     */
    public void queryMyGrade(String uid, String page, String limit, String t,
                             CommonCallback<MyGradeListVo> callback) {
        coachBusiness.queryMyGrade(uid, page, limit, t, callback);
    }

    public void queryRefundTime(String uid, String order_no, String tag,
                                CommonCallback<RefundTimeVo> callback) {
        coachBusiness.queryRefundTime(uid, order_no, tag, callback);
    }

    public void applyRefund(String uid, String order_no, String refund, String tag,
                            CommonCallback<Model> callback) {
        coachBusiness.applyRefund(uid, order_no, refund, tag, callback);
    }

    public void queryTeachingTime(String coach_id, String uid,
                                  CommonCallback<TeachingTimeVo> callback) {
        coachBusiness.queryTeachingTime(coach_id, uid, callback);
    }

    public void queryLunImage(String jiaxiao_id, CommonCallback<AdvVo> callback) {
        coachBusiness.queryLunImage(jiaxiao_id, callback);
    }

    public void ingerExchange(String uid, String integral, String tag,
                              CommonCallback<IntExchangeVo> callback) {
        coachBusiness.ingerExchange(uid, integral, tag, callback);
    }

    /**
     * Reuses IntExchangeVo, the same result type as ingerExchange.
     */
    public void getBalance(String uid, String tag, CommonCallback<IntExchangeVo> callback) {
        coachBusiness.getBalance(uid, tag, callback);
    }

    /**
     * money, order_type and order_status are passed as strings without validation. The result
     * reuses CommitOrderVo, the type commitOrder returns.
     */
    public void topMoney(String uid, String money, String order_type, String order_status, CommonCallback<CommitOrderVo> callback) {
        coachBusiness.topMoney(uid, money, order_type, order_status, callback);
    }

    public void giveMoney(String uid, String money, CommonCallback<GivePayVo> callback) {
        coachBusiness.giveMoney(uid, money, callback);
    }
}
