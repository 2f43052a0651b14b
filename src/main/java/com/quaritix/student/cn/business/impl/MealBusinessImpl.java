/*
 * Wraps three POST calls through BusinessReqHelper: a paged list, one item's detail by id, and an
 * order commit built from a CommitMealOrderBean. Each call builds a parameter map that starts with
 * the current access token, with every value passed through CommonUtil.trimStr. The JSON reply is
 * parsed into the matching value object. Success is what AppJsonUtils.isCodeSuccess reports, and a
 * Volley error reports false with an empty object. The class has no fields and no getInstance, so
 * callers create it directly.
 */
package com.quaritix.student.cn.business.impl;

import com.android.volley.VolleyError;
import com.quaritix.student.cn.App;
import com.quaritix.student.cn.business.MealBusiness;
import com.quaritix.student.cn.business.bean.CommitMealOrderBean;
import com.quaritix.student.cn.business.callback.BusinessReqCallBack;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.vo.CommitOrderVo;
import com.quaritix.student.cn.business.vo.MealDetailVo;
import com.quaritix.student.cn.business.vo.MealListVo;
import com.quaritix.student.cn.util.AppJsonUtils;
import com.quaritix.student.cn.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 套餐 的实现类<br>
 *
 */
public class MealBusinessImpl implements MealBusiness {
	@Override
	public void queryMealList(String uid, String page, String tag, final CommonCallback<MealListVo> callback) {
		Map<String, String> params = new HashMap<>();
		// Values go straight into the map here, rather than through CommonUtil.putDataToMap as in
		// the other business classes.
		params.put("access_token", CommonUtil.trimStr(App.access_token));
		params.put("uid", CommonUtil.trimStr(uid));
		params.put("page", CommonUtil.trimStr(page));
		// The caller's tag travels with the request so the screen can cancel it.
		BusinessReqHelper.getInstance().businessPostReq("https://app-server.example/Store/Training/training_json", tag, params, new BusinessReqCallBack() {
			@Override
			public void onSuccessResult(JSONObject response) {
				callback.onResult(AppJsonUtils.isCodeSuccess(response), AppJsonUtils.parseVo(response, MealListVo.class));
			}

			@Override
			public void onErrorResult(VolleyError error) {
				callback.onResult(false, new MealListVo());
			}
		});
	}

	@Override
	public void queryMealDetail(String uid, String id, String tag, final CommonCallback<MealDetailVo> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("access_token", CommonUtil.trimStr(App.access_token));
		params.put("uid", CommonUtil.trimStr(uid));
		params.put("id", CommonUtil.trimStr(id));
		// The tag is the key cancleReq uses, so detail and list calls can share or differ in
		// cancel groups.
		BusinessReqHelper.getInstance().businessPostReq("https://app-server.example/Store/Training/training_show", tag, params, new BusinessReqCallBack() {
			@Override
			public void onSuccessResult(JSONObject response) {
				callback.onResult(AppJsonUtils.isCodeSuccess(response), AppJsonUtils.parseVo(response, MealDetailVo.class));
			}

			@Override
			public void onErrorResult(VolleyError error) {
				callback.onResult(false, new MealDetailVo());
			}
		});
	}

	@Override
	public void commitMealOrder(CommitMealOrderBean bean, final CommonCallback<CommitOrderVo> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("access_token", CommonUtil.trimStr(App.access_token));
		params.put("uid", CommonUtil.trimStr(bean.uid));
		params.put("pay_type", CommonUtil.trimStr(bean.pay_type));
		params.put("premium_money", CommonUtil.trimStr(bean.premium_money));
		params.put("training_id", CommonUtil.trimStr(bean.training_id));
		params.put("training_type", CommonUtil.trimStr(bean.training_type));
		// If the token has expired, the order is resent once a new token arrives. This callback
		// waits until then.
		BusinessReqHelper.getInstance().businessPostReq("https://app-server.example/Store/Training/order_insert", bean.tag, params, new BusinessReqCallBack() {
			@Override
			public void onSuccessResult(JSONObject response) {
				// The CommitOrderVo is parsed even when the code check fails, so the caller can
				// read the server's message.
				callback.onResult(AppJsonUtils.isCodeSuccess(response), AppJsonUtils.parseVo(response, CommitOrderVo.class));
			}

			@Override
			public void onErrorResult(VolleyError error) {
				// A network failure reports false with an empty CommitOrderVo. An offline call
				// instead comes through onSuccessResult with an error code.
				callback.onResult(false, new CommitOrderVo());
			}
		});
	}
}
