/*
 * Declares the meal requests: a paged meal list, one meal's detail by id, and submitting an order
 * from a CommitMealOrderBean. Each answers asynchronously through a CommonCallback with its own
 * value object.
 */
package com.quaritix.student.cn.business;

import com.quaritix.student.cn.business.bean.CommitMealOrderBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.vo.CommitOrderVo;
import com.quaritix.student.cn.business.vo.MealDetailVo;
import com.quaritix.student.cn.business.vo.MealListVo;

public interface MealBusiness {
    void queryMealList(String uid, String page, String tag, CommonCallback<MealListVo> callback);
    void queryMealDetail(String uid, String id, String tag, CommonCallback<MealDetailVo> callback);
    void commitMealOrder(CommitMealOrderBean bean, CommonCallback<CommitOrderVo> callback);
}
