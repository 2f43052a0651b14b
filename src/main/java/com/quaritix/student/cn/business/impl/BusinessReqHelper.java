/*
 * Sends the app's GET, form POST and multipart upload requests through one shared Volley
 * RequestQueue. Each request in flight is tracked as a ReqVo in reqVos until it succeeds, fails or
 * is cancelled. When AppJsonUtils.isAccessTokenWrong flags a response, the ReqVo is marked and a
 * message is posted to a main-looper Handler. That Handler fetches a new token through
 * BaseInfoManager at most once per 10 seconds, then replays every marked request through the same
 * three public methods. Requests carry a caller tag so cancleReq can remove them from both the
 * queue and reqVos.
 */
package com.quaritix.student.cn.business.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quaritix.student.cn.App;
import com.quaritix.student.cn.business.callback.BusinessFileReqCallback;
import com.quaritix.student.cn.business.callback.BusinessReqCallBack;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.BaseInfoManager;
import com.quaritix.student.cn.business.request.MultipartRequest;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.business.vo.TokenVo;
import com.quaritix.student.cn.util.AppJsonUtils;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.ConnectUtils;
import com.quaritix.student.cn.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessReqHelper {
    /**
     * Lazily created single instance, built by getInstance.
     */
    private static BusinessReqHelper reqHelper;
    private RequestQueue queue;
    /**
     * Requests sent but not yet answered. An entry is removed on success, on error, on cancel, or
     * just before a token replay, which adds a fresh entry of its own.
     */
    private List<ReqVo> reqVos = new ArrayList<>();
    /**
     * Snapshot of reqVos for the replay loop, because each replayed call adds to and removes from
     * reqVos while the loop runs.
     */
    private List<ReqVo> reqVosOld = new ArrayList<>();
    /**
     * Time in milliseconds of the last token fetch. Starting at 0 lets the first expired-token
     * message always pass the 10-second check.
     */
    private long reqTokenTime = 0;
    private BusinessReqHelper() {
        // Built on the application context, so the queue lives as long as the process rather than
        // any one screen.
        queue = Volley.newRequestQueue(App.getApplictionContext());
    }

    // 令牌失效时刷新令牌（10秒内只刷新一次），然后重发令牌失效的请求
    private Handler handler=new Handler(Looper.getMainLooper(),new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Uses the same class lock as getInstance, so reading and setting reqTokenTime happens
            // as one step.
            synchronized(BusinessReqHelper.class) {
                // Example: a fetch starts at time T, and a second expired request posts its
                // message at T+3000. The difference is 3000 ms, so no new fetch starts. That
                // request is replayed only if it was marked before the first fetch's callback
                // runs.
                if(System.currentTimeMillis() - reqTokenTime > 10000) {
                    reqTokenTime = System.currentTimeMillis();
                    BaseInfoManager.getInstance().getToken("", new CommonCallback<TokenVo>() {
                        @Override
                        public void onResult(boolean success, TokenVo value) {
                            if(success) {
                                // The token is replaced only when the reply carries data. Marked
                                // requests are still replayed with whatever App.access_token
                                // already holds.
                                if(value.data != null) {
                                    App.access_token = value.data.access_token;
                                }
                                // Copy first, so the loop below iterates a list that the replay
                                // calls do not touch.
                                reqVosOld.clear();
                                reqVosOld.addAll(reqVos);
                                for (Iterator<ReqVo> it = reqVosOld.iterator(); it.hasNext(); ) {
                                    ReqVo reqVo = it.next();
                                    // Requests still waiting for their first answer are left
                                    // alone.
                                    if (!reqVo.tokenWrong) {
                                        continue;
                                    }
                                    String url = reqVo.url;
                                    if(reqVo.params != null) {
                                        // Only POST and upload entries have params. The new token
                                        // is written into the same map the caller built, and a GET
                                        // is replayed with its URL unchanged.
                                        reqVo.params.put("access_token", CommonUtil.trimStr(App.access_token));
                                    }
                                    LogUtils.e("Second Req", "二次请求 == " + url);
                                    // Removed from both lists before replaying, because the replay
                                    // call registers a new ReqVo. Otherwise the old marked entry
                                    // would be sent again at the next refresh.
                                    it.remove();
                                    reqVos.remove(reqVo);
                                    // The shape of the stored request picks the path: files
                                    // present means upload, params present means POST, neither
                                    // means GET (GET entries are built with null params).
                                    if(reqVo.files != null) {
                                        businessFileReq(url, reqVo.fileName, reqVo.files, reqVo.params, reqVo.tag, reqVo.fileReqCallBack);
                                    } else if(reqVo.params != null) {
                                        businessPostReq(url, reqVo.tag, reqVo.params, reqVo.reqCallBack);
                                    } else {
                                        businessGetReq(url, reqVo.tag, reqVo.reqCallBack);
                                    }
                                }
                            }
                        }
                    });
                }
            }
            return false;
        }
    });

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one queue.
     */
    public static BusinessReqHelper getInstance() {
        if(reqHelper == null) {
            synchronized (BusinessReqHelper.class) {
                if(reqHelper == null) {
                    reqHelper = new BusinessReqHelper();
                }
            }
        }
        return reqHelper;
    }

    /**
     * post请求
     * @param url 请求地址
     * @param tag 标识符
     * @param params 请求参数
     * @param callBack 参数返回接口
     */
    public void businessPostReq(final String url, final String tag, Map<String, String> params, final BusinessReqCallBack callBack) {
        // Registered before the connectivity check. The offline branch removes it again at once.
        final ReqVo reqVo = new ReqVo(url, tag, params, callBack);
        reqVos.add(reqVo);

        Log.e("Start_Req", url);
        Log.e("REQ_BODY","REQ_BODY == "+params.keySet());

        if(ConnectUtils.isConnected()) {
            NormalPostRequest request = new NormalPostRequest(url, new ReqResponseListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // On an expired token the caller's callback is not called now. It is called
                    // only after the replay gets a non-expired answer, or an error.
                    if(AppJsonUtils.isAccessTokenWrong(response)) {
                        reqVo.tokenWrong = true;
                        Message msg = Message.obtain();
                        msg.obj = url;
                        handler.sendMessage(msg);
                    } else {
                        reqVos.remove(reqVo);
                        // Removed before the callback runs, so a callback that starts a request
                        // with equal url, tag and params cannot have its new entry removed here.
                        callBack.onSuccessResult(response);
                    }
                    Log.e("response", "response -> " + response.toString());
                }
                @Override
                public void onResponseError(VolleyError error) {
                    callBack.onErrorResult(error);
                    reqVos.remove(reqVo);
                }
            }, null, params);

            // 10-second timeout with one retry. With Volley's default backoff multiplier of 1, the
            // first try waits 10 s and the retry waits 10 + 10×1 = 20 s.
            request.setRetryPolicy(new DefaultRetryPolicy(10*1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // cancleReq matches this tag.
            request.setTag(tag);
            queue.add(request);
        } else {
            // Offline, the caller gets onSuccessResult with a JSON object whose code is "error"
            // plus a network-error message, never onErrorResult. Callers must check code.
            // Exceptions from building the object are ignored.
            reqVos.remove(reqVo);
            try {
                JSONObject object = new JSONObject();
                object.put("code","error").put("msg","网络异常，请检查连接设置");
                callBack.onSuccessResult(object);
            } catch (Exception e) {
            }
        }
    }

    /**
     * get请求
     * @param url 请求地址
     * @param tag 标识符
     * @param callBack 参数返回接口
     */
    public void businessGetReq(final String url, final String tag, final BusinessReqCallBack callBack) {
        // Null params mark this entry as a GET for the replay dispatch.
        final ReqVo reqVo = new ReqVo(url, tag, null, callBack);
        reqVos.add(reqVo);

        Log.e("Start_Req", url);

        if(ConnectUtils.isConnected()) {
            // Held in a variable so the Volley ErrorListener below can forward to it, keeping
            // success and failure handling in one object.
            final ReqResponseListener<JSONObject> listener = new ReqResponseListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if(AppJsonUtils.isAccessTokenWrong(response)) {//判断token是否失效
                        reqVo.tokenWrong = true;
                        Message msg = Message.obtain();
                        msg.obj = url;
                        handler.sendMessage(msg);
                    } else {
                        reqVos.remove(reqVo);
                        callBack.onSuccessResult(response);
                    }
                    Log.e("response", "response -> " + response.toString());
                }
                @Override
                public void onResponseError(VolleyError error) {
                    reqVos.remove(reqVo);
                    callBack.onErrorResult(error);
                    Log.e("error_response", error.getMessage(), error);
                }
            };
            // With a null JSON body, this JsonObjectRequest constructor sends a GET.
            JsonObjectRequest request = new JsonObjectRequest(url, null, listener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onResponseError(error);
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(10*1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setTag(tag);
            queue.add(request);
        } else {
            reqVos.remove(reqVo);
            try {
                JSONObject object = new JSONObject();
                object.put("code","error").put("msg","网络异常，请检查连接设置");
                callBack.onSuccessResult(object);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 文件上传请求
     * @param url 地址
     * @param fileName 文件参数名
     * @param files 文件
     * @param params 其他参数
     * @param tag 标识符
     * @param callBack 返回参数接口
     */
    public void businessFileReq(final String url, String fileName, List<File> files, Map<String, String> params,
                                String tag, final BusinessFileReqCallback callBack) {
        Log.e("Start_Req", url);

        // Unlike POST and GET, an upload is tracked only when online. Offline it goes straight to
        // onErrorResult with an empty VolleyError.
        if(ConnectUtils.isConnected()) {
            // Built with a null reqCallBack. The upload callback, file part name and files are
            // stored separately so a replay can rebuild the multipart request.
            final ReqVo reqVo = new ReqVo(url, tag, params, null);
            reqVo.fileName = fileName;
            reqVo.files = files;
            reqVo.fileReqCallBack = callBack;
            reqVos.add(reqVo);
            Request<String> fileReq = new CustomerMutipleReq(url, new MutipleReqResponseListener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("Req_Result", "" + s);
                    if (AppJsonUtils.isAccessTokenWrong(s)) {//判断token是否失效
                        reqVo.tokenWrong = true;
                        Message msg = Message.obtain();
                        msg.obj = url;
                        handler.sendMessage(msg);
                    } else {
                        reqVos.remove(reqVo);
                        // The body is checked by parsing it into Model, but the raw string is what
                        // is passed on. When parsing gives null, neither callback is called.
                        Model model = AppJsonUtils.parseVo(s, Model.class);
                        if (model != null) {
                            try {
                                // Exceptions thrown inside the caller's callback are logged here
                                // and not passed on.
                                callBack.onSuccessResult(s);
                            } catch (Exception e) {
                                Log.e("error_response", e.getMessage(), e);
                            }
                        }
                    }
                }

                @Override
                public void onResponseError(VolleyError volleyError) {
                    reqVos.remove(reqVo);
                    callBack.onErrorResult(volleyError);
                    Log.e("error_response", volleyError.getMessage(), volleyError);
                }
            }, fileName, files, params);
            fileReq.setRetryPolicy(new DefaultRetryPolicy(10*1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            fileReq.setTag(tag);
            queue.add(fileReq);
        } else {
            callBack.onErrorResult(new VolleyError());
        }
    }

    /**
     * 取消请求
     * @param tag
     */
    public void cancleReq(final String tag) {
        // A null or empty tag cancels nothing.
        if(!TextUtils.isEmpty(tag)) {
            // Requests cancelled in Volley deliver neither a response nor an error, so their
            // callbacks never run.
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return tag.equals(request.getTag());
                }
            });
            // Removes through the iterator so the list can be changed while it is being walked.
            for (ListIterator<ReqVo> it = reqVos.listIterator(); it.hasNext();) {
                ReqVo reqVo = it.next();
                if(tag.equals(reqVo.tag)) {
                    it.remove();
                }
            }
        }
    }

    public void cancleReq(final List<String> tags) {
        // A null list is ignored. Each request's tag is matched with contains, which compares by
        // equals.
        if(tags != null) {
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return tags.contains(request.getTag());
                }
            });
            for (ListIterator<ReqVo> it = reqVos.listIterator(); it.hasNext();) {
                if(tags.contains(it.next().tag)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Inner class, so each instance holds a reference to the helper.
     */
    public class ReqVo {
        public String url;
        public String tag;
        public Map<String, String> params;
        public BusinessReqCallBack reqCallBack;
        /**
         * Set when a response reports an expired token. Only entries with this flag are replayed.
         */
        public boolean tokenWrong;
        public String fileName;
        public List<File> files;
        public BusinessFileReqCallback fileReqCallBack;

        public ReqVo(String url, String tag, Map<String, String> params, BusinessReqCallBack reqCallBack) {
            this.url = url;
            this.tag = tag;
            this.params = params;
            this.reqCallBack = reqCallBack;
        }

        /**
         * Compares only url, tag and params, ignoring callbacks and flags. reqVos.remove relies on
         * this, so of two in-flight requests with equal fields, the first one in the list is
         * removed.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ReqVo reqVo = (ReqVo) o;

            return url.equals(reqVo.url) && tag.equals(reqVo.tag)
                    && (params != null ? params.equals(reqVo.params) : reqVo.params == null);

        }

        /**
         * Hashes the same three fields as equals, so equal entries hash alike.
         */
        @Override
        public int hashCode() {
            int result = url.hashCode();
            result = 31 * result + tag.hashCode();
            result = 31 * result + (params != null ? params.hashCode() : 0);
            return result;
        }
    }

    /**
     * Adds an error path to Volley's listener so a single object receives both outcomes of a
     * request.
     */
    private interface ReqResponseListener<T> extends Response.Listener<T> {
        void onResponseError(VolleyError error);
    }

    /**
     * Form POST that parses the reply body as a JSONObject.
     */
    private class NormalPostRequest extends Request<JSONObject> {

        public ReqResponseListener <JSONObject>mListener;
        private Map<String, String> mMap;

        /**
         * 使用 POST 请求
         * @param url
         * @param listener
         * @param errorListener
         * @param map 请求参数
         */
        public NormalPostRequest(String url, ReqResponseListener<JSONObject> listener,
                                 Response.ErrorListener errorListener, Map<String, String> map) {
            super(Method.POST, url, errorListener);

            mListener = listener;
            mMap = map;
        }

        /**
         * 重写 getParams() 代入参数
         */
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley form-encodes this map as the request body.
            return mMap;
        }

        /**
         * 重写 parseNetworkResponse()
         */
        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset is taken from the Content-Type header, falling back to Volley's
                // default when none is given.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Runs on Volley's network thread, not the main thread. Nulling the listener
                // afterwards stops deliverError from reporting the same failure a second time.
                if (mListener != null) {
                    mListener.onResponseError(new ParseError(e));
                    mListener = null;
                }
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                // JSON failures are not reported here. Volley passes the returned error to
                // deliverError, which reports it.
                return Response.error(new ParseError(je));
            }
        }

        /**
         * 重写 deliverResponse() 代入监听
         */
        @Override
        protected void deliverResponse(JSONObject response) {
            // The listener is cleared after first use, so each request reports at most one
            // outcome.
            if (mListener != null) {
                mListener.onResponse(response);
                mListener = null;
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            super.deliverError(error);
            if (mListener != null) {
                mListener.onResponseError(error);
                mListener = null;
            }
        }
    }

    private interface MutipleReqResponseListener<T> extends Response.Listener<T> {
        void onResponseError(VolleyError volleyError);
    }

    /**
     * Multipart request that returns the raw reply text. Volley's own listeners are passed as
     * null, and outcomes go through responseListener only.
     */
    private static class CustomerMutipleReq extends MultipartRequest {

        public MutipleReqResponseListener<String> responseListener;

        public CustomerMutipleReq(String url, MutipleReqResponseListener<String> listener, String filePartName, File file, Map<String, String> params) {
            super(url, null, null, filePartName, file, params);
            this.responseListener = listener;
        }

        public CustomerMutipleReq(String url, MutipleReqResponseListener<String> listener, String filePartName, List<File> file, Map<String, String> params) {
            super(url, null, null, filePartName, file, params);
            this.responseListener = listener;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            Response<String> result;
            try {
                // The text is not checked as JSON here. businessFileReq's listener does that.
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                result = Response.success(jsonString,
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                if (responseListener != null) {
                    responseListener.onResponseError(new ParseError(e));
                    responseListener = null;
                }
                result = Response.error(new ParseError(e));
            }
            return result;
        }

        @Override
        protected void deliverResponse(String s) {
            super.deliverResponse(s);
            // Cleared after the first delivery, as in NormalPostRequest.
            if (responseListener != null) {
                responseListener.onResponse(s);
                responseListener = null;
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            super.deliverError(error);
            if (responseListener != null) {
                responseListener.onResponseError(error);
                responseListener = null;
            }
        }
    }

}
