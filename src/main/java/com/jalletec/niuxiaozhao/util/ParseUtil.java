/*
 * Turns server responses into model objects with fastjson; Object arguments are first turned into
 * text with toString(). Single-object methods use JSON.parseObject, and list methods use
 * JSONArray.parseArray and copy the result into a new ArrayList. Most methods catch any exception,
 * log it and return null, so callers must check for null. getResult, getUserInfo and getRecruit
 * let fastjson parse errors propagate instead. The recruit methods also reread the same text with
 * org.json only to print each isLiked flag.
 */
package com.jalletec.niuxiaozhao.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.Position;
import com.jalletec.niuxiaozhao.Model.Province;
import com.jalletec.niuxiaozhao.Model.QQModel;
import com.jalletec.niuxiaozhao.Model.QuickFeekbackModel;
import com.jalletec.niuxiaozhao.Model.Recruit;
import com.jalletec.niuxiaozhao.Model.School;
import com.jalletec.niuxiaozhao.Model.SchoolMap;
import com.jalletec.niuxiaozhao.Model.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ParseUtil {
    private static final String TAG = "praseUtil";

    /**
     * No exception is caught here, so malformed JSON makes fastjson's parse exception reach the
     * caller.
     */
    public static BaseResult getResult(String result) {
        BaseResult bs = JSON.parseObject(result, BaseResult.class);
        System.out.println("parse: " + bs);
        return bs;
    }

    public static UserInfo getUserInfo(Object obj) {
        System.out.println(obj.toString());
        // obj must be non-null and hold a JSON array. The parsed list is copied, and nothing here
        // catches a parse failure.
        ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>(JSONArray.parseArray(obj.toString(), UserInfo.class));
        try {
            Log.w(TAG, "解析成功");
        } catch (Exception e) {
            Log.w(TAG, "解析失败");
        }
        // The list is never null at this point, so the first element is returned. An empty array
        // such as [] makes get(0) throw IndexOutOfBoundsException.
        return userInfos != null ? userInfos.get(0) : null;
    }

    /**
     * Returns null, after printing a message, whenever fastjson cannot parse data into a QQModel.
     */
    public static QQModel getQQInfo(String data) {
        QQModel qqInfo = null;
        try {
            qqInfo = JSON.parseObject(data, QQModel.class);
        } catch (Exception e) {
            System.out.println("解析qq返回信息错误");
        }
        return qqInfo;
    }


    /**
     * isLiked is read through org.json only to print it, and the returned recruit comes from fastjson
     * alone. A missing or non-boolean isLiked only logs failure.
     */
    public static Recruit getRecruit(Object obj) {
        System.out.println(obj.toString());
        // This parse sits outside the try block, so a fastjson failure on malformed text
        // propagates instead of being logged.
        Recruit recruit = JSON.parseObject(obj.toString(), Recruit.class);
        boolean isLike;
        try {
            JSONObject jsonObject = new JSONObject(obj.toString());
            isLike = jsonObject.getBoolean("isLiked");
            System.out.println(" org.json  isLiked:" + isLike);
            Log.w(TAG, "解析成功");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.w(TAG, "解析失败");
        }
        return recruit;
    }


    /**
     * The outer catch swallows any exception, including from a null obj or malformed text, and
     * null is returned. A successful fastjson parse is still returned even if the isLiked pass
     * below fails.
     */
    public static ArrayList<Recruit> getRecruits(Object obj) {
        ArrayList<Recruit> recruits = null;
        try {
            Log.i(TAG, obj.toString());
            recruits = new ArrayList<Recruit>(JSONArray.parseArray(obj.toString(), Recruit.class));
            boolean isLike;
            try {
                // 用 org.json 逐条读取 isLiked 字段并打印
                org.json.JSONArray jsonArray = new org.json.JSONArray(obj.toString());

                System.out.println("length:" + jsonArray.length());
                // The loop stops at the first element without a boolean isLiked. For example, with
                // three elements where the second lacks the flag, only the first flag is printed.
                for (int i = 0; i < jsonArray.length(); i++) {
                    isLike = jsonArray.getJSONObject(i).getBoolean("isLiked");
                    System.out.println(" org.json  isLiked:" + isLike);
                }
            } catch (Exception e) {
            }


        } catch (Exception e) {
        }
        return recruits;
    }

    /**
     * Like the other list parsers below, this returns null when obj is null, the text is
     * malformed, or any element fails to map.
     */
    public static ArrayList<Province> getProcinces(Object obj) {
        ArrayList<Province> provinces = null;
        try {
            provinces = new ArrayList<Province>(JSONArray.parseArray(obj.toString(), Province.class));
            Log.w(TAG, "解析省市成功");
        } catch (Exception e) {
            Log.w(TAG, "解析省市失败");
        }
        return provinces;
    }

    public static ArrayList<School> getSchools(Object obj) {
        ArrayList<School> schools = null;
        try {
            schools = new ArrayList<School>(JSONArray.parseArray(obj.toString(), School.class));
            Log.w(TAG, "解析学校列表成功");
        } catch (Exception e) {
            Log.w(TAG, "解析学校列表失败");
        }
        return schools;
    }

    public static ArrayList<SchoolMap> getSchoolMaps(Object obj) {
        ArrayList<SchoolMap> schoolMaps = null;
        try {
            schoolMaps = new ArrayList<SchoolMap>(JSONArray.parseArray(obj.toString(), SchoolMap.class));
            Log.w(TAG, "解析校内地图成功");
        } catch (Exception e) {
            Log.w(TAG, "解析校内地图失败");
        }
        return schoolMaps;
    }

    public static ArrayList<Position> getPositions(Object obj) {
        ArrayList<Position> positions = null;
        try {
            positions = new ArrayList<Position>(JSONArray.parseArray(obj.toString(), Position.class));
            Log.w(TAG, "解析学校列表成功");
        } catch (Exception e) {
            Log.w(TAG, "解析学校列表失败");
        }
        return positions;
    }

    /**
     * This is the single-object counterpart of the list parsers: it returns null on any parse
     * failure or a null obj.
     */
    public static Province getProvince(Object obj) {
        Province province = null;
        try {
            province = JSON.parseObject(obj.toString(), Province.class);
            Log.w(TAG, "解析省市成功");
        } catch (Exception e) {
            Log.w(TAG, "解析省市失败");
        }
        return province;
    }

    public static School getSchool(Object obj) {
        School school = null;
        try {
            school = JSON.parseObject(obj.toString(), School.class);
            Log.w(TAG, "解析省市成功");
        } catch (Exception e) {
            Log.w(TAG, "解析省市失败");
        }
        return school;
    }

    /**
     * Maps a JSON array of integers, e.g. [3,0,12], to a list holding 3, 0 and 12. Elements that
     * cannot be converted to Integer make it return null.
     */
    public static ArrayList<Integer> getRecruitNum(Object obj) {
        ArrayList<Integer> nums = null;
        try {
            nums = new ArrayList<Integer>(JSONArray.parseArray(obj.toString(), Integer.class));
            Log.w(TAG, "解析学校列表成功");
        } catch (Exception e) {
            Log.w(TAG, "解析学校列表失败");
        }
        return nums;
    }

    public static ArrayList<QuickFeekbackModel> getQuickFeedbacks(Object obj) {
        ArrayList<QuickFeekbackModel> quickFeedbacks = null;
        try {
            quickFeedbacks = new ArrayList<QuickFeekbackModel>(JSONArray.parseArray(obj.toString(), QuickFeekbackModel.class));
            Log.w(TAG, "解析快速反馈列表成功");
        } catch (Exception e) {
            // The exception text is appended to the log message, unlike in the other parsers.
            Log.w(TAG, "解析快速反馈列表失败," + e);
        }
        return quickFeedbacks;
    }
}
