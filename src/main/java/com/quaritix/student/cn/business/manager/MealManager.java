/*
 * Forwards meal-package list, detail and order requests to a MealBusiness that this class creates
 * itself. Each method passes its arguments through unchanged, and results arrive through the
 * callback.
 */
package com.quaritix.student.cn.business.manager;

import com.quaritix.student.cn.business.MealBusiness;
import com.quaritix.student.cn.business.bean.CommitMealOrderBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.impl.MealBusinessImpl;
import com.quaritix.student.cn.business.vo.CommitOrderVo;
import com.quaritix.student.cn.business.vo.MealDetailVo;
import com.quaritix.student.cn.business.vo.MealListVo;

public class MealManager {

    private static MealManager instance;

    /**
     * Assigned once in the private constructor to a new MealBusinessImpl and never replaced.
     */
    private MealBusiness mealBusiness;

    private MealManager() {
        mealBusiness = new MealBusinessImpl();
    }

    public static MealManager getInstance() {
        if (instance == null) {
            synchronized (MealManager.class) {
                if (instance == null) {
                    instance = new MealManager();
                }
            }
        }
        return instance;
    }

    public void queryMealList(String uid, String page, String tag, CommonCallback<MealListVo> callback) {
        mealBusiness.queryMealList(uid, page, tag, callback);
    }

    public void queryMealDetail(String uid, String meal_id, String tag, CommonCallback<MealDetailVo> callback) {
        mealBusiness.queryMealDetail(uid, meal_id, tag, callback);
    }

    /**
     * The order details travel whole in CommitMealOrderBean; the reply reuses CommitOrderVo, the
     * same result type that CoachManager.commitOrder and topMoney use.
     */
    public void commitMealOrder(CommitMealOrderBean commitMealOrderBean,
                                CommonCallback<CommitOrderVo> callback) {
        mealBusiness.commitMealOrder(commitMealOrderBean, callback);
    }

}
