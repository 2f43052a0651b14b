/*
 * Helpers for the server's JSON replies. They test a reply's code and msg fields, and turn JSON
 * text into Model subclasses or other types with a new Gson per call. They also fill a Model with
 * a Volley error and convert keyword lists to and from a JSON array string. parseVo and parseJson
 * return null for a null or empty string, while getKeywords returns an empty list.
 */
package com.quaritix.student.cn.util;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.quaritix.student.cn.business.vo.Model;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppJsonUtils {

    private static final String SUCCESS = "success";

    public static boolean isCodeSuccess(JSONObject jsonObject) {

        boolean isok = false;
        if (jsonObject != null) {
            try {
                // get throws when code is missing, and the catch then leaves false; equals is true
                // only for a String equal to success.
                isok = SUCCESS.equals(jsonObject.get("code"));
            } catch (Exception e) {

            }
        }


        return isok;
    }

    public static boolean isAccessTokenWrong(JSONObject jsonObject) {
        boolean isok = false;
        if (jsonObject != null) {
            try {
                isok = "access_token错误".equals(jsonObject.get("msg"));
            } catch (Exception e) {

            }
        }


        return isok;

    }

    public static boolean isAccessTokenWrong(String response) {
        if (TextUtils.isEmpty(response)) {

            return false;
        }
        boolean isok = false;
        Model vo = parseVo(response, Model.class);
        if ("access_token错误".equals(vo.msg)) {
            isok = true;
        }
        return isok;
    }

    public static <T extends Model> T parseVo(JSONObject jsonObject, Class<T> t) {

        return parseVo(jsonObject.toString(), t);
    }

    public static <T extends Model> T parseVo(String jsonStr, Class<T> t) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        return new Gson().fromJson(jsonStr, t);
    }

    public static <T> T parseJson(String jsonStr, Class<T> t) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        return new Gson().fromJson(jsonStr, t);
    }

    public static <T extends Model> T createVoWithError(VolleyError error, T t) {

        t.code = "error";
        // This mutates and returns the same object passed in, so its code becomes error and its
        // msg carries the Volley message.
        t.msg = error.getMessage();
        return t;

    }

    public static  String  createKeywordJson(List<String> list){

        String keywords = "";
        // A null or empty list gives an empty string rather than [], which getKeywords turns back
        // into an empty list; a list holding a and b becomes ["a","b"].
        if (list!=null && !list.isEmpty()){
            keywords = new Gson().toJson(list);
        }

        return  keywords;
    }


    public static  ArrayList<String>  getKeywords(String jsonStr){
        ArrayList<String> list = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return new ArrayList<>();
        }else{
            list = new Gson().fromJson(jsonStr, ArrayList.class);
        }
        return list;

    }




}
