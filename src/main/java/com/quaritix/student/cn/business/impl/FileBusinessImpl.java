/*
 * Uploads one file as a multipart request on its own Volley queue. It bypasses BusinessReqHelper,
 * so there is no tracking, tag, cancel or expired-token replay. The reply text is parsed into a
 * FileVo and handed to a CommonCallback.
 */
package com.quaritix.student.cn.business.impl;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quaritix.student.cn.App;
import com.quaritix.student.cn.business.FileBusiness;
import com.quaritix.student.cn.business.bean.FileBean;
import com.quaritix.student.cn.business.bean.UpdateHeadIconBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.request.MultipartRequest;
import com.quaritix.student.cn.business.vo.FileVo;
import com.quaritix.student.cn.util.AppJsonUtils;
import com.quaritix.student.cn.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class FileBusinessImpl implements FileBusiness {
    private static FileBusinessImpl business;
    private RequestQueue queue;

    private FileBusinessImpl() {
        // A second queue, separate from BusinessReqHelper's queue, so cancleReq there cannot
        // cancel uploads made here.
        queue = Volley.newRequestQueue(App.getApplictionContext());
    }

    public static FileBusinessImpl getInstance() {
        if(business == null) {
            synchronized (FileBusinessImpl.class) {
                if(business == null) {
                    business = new FileBusinessImpl();
                }
            }
        }
        return business;
    }

    @Override
    public void upLoad(FileBean bean, final CommonCallback<FileVo> callback) {
        Map<String, String> params = new HashMap<>();
        // The current token is read at call time and is not refreshed if it has expired.
        CommonUtil.putDataToMap(params, "access_token", App.access_token);
        queue.add(new MultipartRequest("https://app-server.example/Store/Public/upload_image",
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley error reports false with an empty FileVo.
                callback.onResult(false, new FileVo());
            }
        },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        FileVo vo = AppJsonUtils.parseVo(s, FileVo.class);
                        if (vo != null) {
                            // Success means the code field equals "success". The parsed vo is
                            // passed even on failure so the caller can read what the server
                            // returned.
                            callback.onResult("success".equals(vo.code), vo);
                        } else {
                            // A body that does not parse as FileVo gives the same result as a
                            // network error.
                            callback.onResult(false, new FileVo());
                        }
                    }
                },
                bean.filePartName, bean.file, params));

    }

    @Override
    public void updataImage(UpdateHeadIconBean bean, CommonCallback<FileVo> callback) {

    }
}
