/*
 * Posts the current access token and user id through BusinessReqHelper to fetch a paged message
 * list or an unread-message count. Each JSON reply is parsed into a value object for a
 * CommonCallback. The success flag is whatever AppJsonUtils.isCodeSuccess says about the body, and
 * a Volley error gives false with an empty object. Offline calls arrive through onSuccessResult
 * with an error code, so they show up as a failed code check.
 */
package com.quaritix.student.cn.business.impl;

import com.android.volley.VolleyError;
import com.quaritix.student.cn.App;
import com.quaritix.student.cn.business.InformationBusiness;
import com.quaritix.student.cn.business.callback.BusinessReqCallBack;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.vo.InfoListVo;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.util.AppJsonUtils;
import com.quaritix.student.cn.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InformationBusinessImpl implements InformationBusiness {
    private static InformationBusinessImpl business;

    /**
     * Holds no state, so the single instance only saves allocations.
     */
    private InformationBusinessImpl() {
    }

    public static InformationBusinessImpl getInstance() {
        if (business == null) {
            synchronized (InformationBusinessImpl.class) {
                if (business == null) {
                    business = new InformationBusinessImpl();
                }
            }
        }
        return business;
    }

    /**
     * 	消息列表
     */
    @Override
    public void getInfoList(String uid, String page, String tag, CommonCallback<InfoListVo> callback) {
        Map<String, String> params = new HashMap<>();
        // The token is read when the call starts. If it has expired, BusinessReqHelper overwrites
        // the access_token entry in this same map before replaying.
        CommonUtil.putDataToMap(params, "access_token", App.access_token);
        CommonUtil.putDataToMap(params, "uid", uid);
        CommonUtil.putDataToMap(params, "page", page);
        // The tag is passed through so the calling screen can cancel with cancleReq.
        BusinessReqHelper.getInstance().businessPostReq("https://app-server.example/Store/Wallet/app_message_json", tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject response) {
                // The body is parsed whether or not the code check passes, so a failed result
                // still carries the server's fields.
                callback.onResult(AppJsonUtils.isCodeSuccess(response), AppJsonUtils.parseVo(response, InfoListVo.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new InfoListVo());
            }
        });
    }

    /**
     * 获取未读消息个数
     */
	@Override
	public void queryUnreadInfoCount(String uid, String tag, CommonCallback<Model> callback) {
		Map<String, String> params = new HashMap<>();
        CommonUtil.putDataToMap(params, "access_token", App.access_token);
        CommonUtil.putDataToMap(params, "uid", uid);
        // An expired token means this callback runs only after BusinessReqHelper has refreshed the
        // token and resent the request.
        BusinessReqHelper.getInstance().businessPostReq("https://app-server.example/Store/Wallet/app_user_no_message", tag, params, new BusinessReqCallBack() {
			@Override
			public void onSuccessResult(JSONObject response) {
				callback.onResult(AppJsonUtils.isCodeSuccess(response), AppJsonUtils.parseVo(response, Model.class));
			}

			@Override
			public void onErrorResult(VolleyError error) {
				callback.onResult(false, new Model());
			}
		});
	}
}
