/*
 * Caches the signed-in user's profile, membership fields, login flag and a few app-wide flags in
 * SPUtils preference stores, and reads them back through static getters. Profile fields live in
 * two stores: getters first read the "meInfo" store and fall back to "user_info" when that value
 * is empty, while saveUserInfo and most setters write only "user_info". Social-login values and
 * the version and evaluation flags sit in "share_data", the mm code in "mm_code", and the sync
 * flag in its own store. clearUserInfo and clearUserInfoOnly wipe the profile stores, and only the
 * first also wipes the mm code.
 */
package com.renrania.reader.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renrania.reader.bean.AddressBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.request.ServiceProvider;
import com.zennora.lib_common.utils.SPUtils;

@SuppressWarnings("ALL")
public class UserUtils { //用户信息缓存
    /**
     * Installed version codes below this value make getIsReLogin return true; e.g. 34 gives true
     * and 35 gives false.
     */
    public static final int RELOGIN_VERSION = 35;
    public static final String EVALUATE_KEY = "evaluate";
    /**
     * Key in "share_data" for the version code last recorded by setVersion, which getIsUpdata
     * compares with the installed code.
     */
    public static final String VERSION_KEY = "version";
    public static final String EVALUATED_KEY = "evaluated";
    public static final String TODAY_KEY = "today";
    /**
     * Used as a preference store name, not a key: the sync flag lives in this separate store under
     * the key "sync_favorite".
     */
    public static final String SYNC_FAVORITE_FILE_KEY = "sync_favorite_file";
    /**
     * Store that the profile getters consult first; here only setLoginState writes to it, and both
     * clear methods wipe it.
     */
    public static final String ME_SP_NAME = "meInfo";
    /**
     * Kept as strings so they compare directly with getSex, which setSex fills with the int turned
     * into text, e.g. 2 becomes "2".
     */
    public static final String WOMAN = "2";//性别
    public static final String MAN = "1";//性别

    /**
     * The user counts as logged in if either store holds true. A true in "meInfo" wins, otherwise
     * the "user_info" flag is returned, so setLoginState(false) alone does not change the result
     * for a user whose "user_info" flag saveUserInfo set to true.
     */
    public static boolean getIsLogin() {
        if ((boolean) SPUtils.get(ME_SP_NAME, "loginState", false)) {
            return (boolean) SPUtils.get(ME_SP_NAME, "loginState", false);
        } else {
            return (boolean) SPUtils.get("user_info", "loginState", false);
        }
    }

    /**
     * Prefers a non-empty id from "meInfo". An empty or missing value there falls back to the
     * "user_info" id written by setUserId or saveUserInfo, and the result is "" when neither store
     * has one. The other profile getters below use the same lookup.
     */
    public static String getUserId(Context context) {
        if (!TextUtils.isEmpty((String) SPUtils.get(ME_SP_NAME, "user_id", ""))) {
            return (String) SPUtils.get(ME_SP_NAME, "user_id", "");
        }
        return (String) SPUtils.get("user_info", "user_id", "");
    }

    public static String getPhoneNumber(Context context) {
        return "186";
    }

    /**
     * Same two-store lookup as getUserId, giving "" when neither store has a phone.
     */
    public static String getPhoneNumber() {
        if (!TextUtils.isEmpty((String) SPUtils.get(ME_SP_NAME, "phone", ""))) {
            return (String) SPUtils.get(ME_SP_NAME, "phone", "");
        }
        return (String) SPUtils.get("user_info", "phone", "");
    }

    public static String getNickname(Context context) {
        if (!TextUtils.isEmpty((String) SPUtils.get(ME_SP_NAME, "nickname", ""))) {
            return (String) SPUtils.get(ME_SP_NAME, "nickname", "");
        }
        return (String) SPUtils.get("user_info", "nickname", "");
    }

    public static String getAvatar(Context context) {
        if (!TextUtils.isEmpty((String) SPUtils.get(ME_SP_NAME, "avatar", ""))) {
            return (String) SPUtils.get(ME_SP_NAME, "avatar", "");
        }
        return (String) SPUtils.get("user_info", "avatar", "");
    }

    public static String getBirthday(Context context) {
        if (!TextUtils.isEmpty((String) SPUtils.get(ME_SP_NAME, "birthday", ""))) {
            return (String) SPUtils.get(ME_SP_NAME, "birthday", "");
        }
        return (String) SPUtils.get("user_info", "birthday", "");
    }

    public static String getSex(Context context) {
        if (!TextUtils.isEmpty((String) SPUtils.get(ME_SP_NAME, "sex", ""))) {
            return (String) SPUtils.get(ME_SP_NAME, "sex", "");
        }
        return (String) SPUtils.get("user_info", "sex", "");
    }

    public static String getProvince(Context context) {
        if (!TextUtils.isEmpty((String) SPUtils.get(ME_SP_NAME, "province", ""))) {
            return (String) SPUtils.get(ME_SP_NAME, "province", "");
        }
        return (String) SPUtils.get("user_info", "province", "");
    }

    public static String getCity(Context context) {
        if (!TextUtils.isEmpty((String) SPUtils.get(ME_SP_NAME, "city", ""))) {
            return (String) SPUtils.get(ME_SP_NAME, "city", "");
        }
        return (String) SPUtils.get("user_info", "city", "");
    }

    /**
     * Signature, registration type and the member fields are read only from "user_info", with no
     * "meInfo" lookup.
     */
    public static String getSignature() {
        return (String) SPUtils.get("user_info", "signature", "");
    }

    public static String getRegType() {
        return (String) SPUtils.get("user_info", "reg_type", "");
    }

    public static String getMemberLevel() {
        return (String) SPUtils.get("user_info", "vip_level", "");
    }

    public static String getMemberType() {
        return (String) SPUtils.get("user_info", "vip_type", "");
    }

    public static String getMemberGroup() {
        return (String) SPUtils.get("user_info", "membergroup", "");
    }

    /**
     * Social-login values in "share_data" default to null rather than "", so callers get null when
     * nothing was stored.
     */
    public static String getWechatCode(Context context) {
        return (String) SPUtils.get("share_data", "WXcode", null);
    }

    public static String getWechatOpenId(Context context) {
        return (String) SPUtils.get("share_data", "OpenId", null);
    }

    public static String getWechatAccToken(Context context) {
        return (String) SPUtils.get("share_data", "AccToken", null);
    }

    public static String getSinaOpenId(Context context) {
        return (String) SPUtils.get("share_data", "SinaOpenId", null);
    }

    public static String getSinaAccToken(Context context) {
        return (String) SPUtils.get("share_data", "SinaAccToken", null);
    }

    public static String getSinaTime(Context context) {
        return (String) SPUtils.get("share_data", "SinaTime", null);
    }

    /**
     * A zero in "user_info" counts as unset and falls through to the "mm_code" store, which
     * setMMcode writes. E.g. 0 there and 7 in "mm_code" returns 7, while any non-zero "user_info"
     * value wins.
     */
    public static int getMMcode() {
        if (((Integer) SPUtils.get("user_info", "mmcode", 0)) == 0) {
            return (int) SPUtils.get("mm_code", "mmcode", 0);
        }
        return (int) SPUtils.get("user_info", "mmcode", 0);
    }

    /**
     * Reads the installed versionCode from PackageManager. If the package lookup fails it returns
     * 0, which makes getIsReLogin true.
     */
    public static int getVersionCode(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Falls back to the installed version code when nothing was stored, so before the first
     * setVersion call getIsUpdata compares the code with itself and returns false.
     */
    public static int getVersion(Context context) {
        return (int) SPUtils.get("share_data", VERSION_KEY, getVersionCode(context));
    }

    public static String getToday(Context context) {
        return (String) SPUtils.get("share_data", TODAY_KEY, "");
    }

    public static boolean getIsReLogin(Context context) {
        return getVersionCode(context) < RELOGIN_VERSION;
    }

    /**
     * True only when the installed code is above the recorded one. E.g. installed 40 with 38
     * stored returns true, and after setVersion(context, 40) it returns false.
     */
    public static boolean getIsUpdata(Context context) {
        return getVersionCode(context) > getVersion(context);
    }

    /**
     * Same two-store rule as the no-argument getIsLogin.
     */
    public static boolean getIsLogin(Context context) {
        if ((boolean) SPUtils.get(ME_SP_NAME, "loginState", false)) {
            return (boolean) SPUtils.get(ME_SP_NAME, "loginState", false);
        } else {
            return (boolean) SPUtils.get("user_info", "loginState", false);
        }
    }

    public static int getCanEvaluate(Context context) {
        return (int) SPUtils.get("share_data", EVALUATE_KEY, 0);
    }

    public static boolean getIsEvaluated(Context context) {
        return (boolean) SPUtils.get("share_data", EVALUATED_KEY, false);
    }

    /**
     * Returns 0 when the flag was never stored.
     */
    public static int getSyncFavorite() {
        return (int) SPUtils.get(SYNC_FAVORITE_FILE_KEY, "sync_favorite", 0);
    }



    /**
     * Builds a new bean from the "1"-suffixed keys that saveAddress writes, which are kept apart
     * from the profile province and city keys. Fields that were never saved come back as "".
     */
    public static AddressBean.DataBean getAddress() {
        AddressBean.DataBean addressBean = new AddressBean.DataBean();
        addressBean.setProvince((String) SPUtils.get("user_info", "province1", ""));
        addressBean.setAddress((String) SPUtils.get("user_info", "address1", ""));
        addressBean.setCity((String) SPUtils.get("user_info", "city1", ""));
        addressBean.setMobile((String) SPUtils.get("user_info", "mobile1", ""));
        return addressBean;
    }

    /**
     * Clears both profile stores and the "mm_code" store, so getMMcode returns 0 afterwards until
     * new values are written. "share_data" is left untouched.
     */
    public static void clearUserInfo() {
        SPUtils.clear("user_info");
        SPUtils.clear(ME_SP_NAME);
        SPUtils.clear("mm_code");
    }

    /**
     * Same as clearUserInfo but keeps the "mm_code" store, so getMMcode can still return the value
     * from setMMcode.
     */
    public static void clearUserInfoOnly() {
        SPUtils.clear("user_info");
        SPUtils.clear(ME_SP_NAME);
    }



    public static void setUserId(String userId) {
        SPUtils.put("user_info", "user_id", userId);
    }

    /**
     * These setters write the same "user_info" keys that the matching getters read and that
     * saveUserInfo also fills.
     */
    public static void setRegType(String reg_type) {
        SPUtils.put("user_info", "reg_type", reg_type);
    }
    public static void setMemberLevel(String level){
        SPUtils.put("user_info", "vip_level", level);
    }
    public static void setMemberType(String type){
        SPUtils.put("user_info", "vip_type", type);
    }
    public static void setMemberGroup(String group){
        SPUtils.put("user_info", "membergroup", group);
    }

    /**
     * Stores the number as text because getSex casts the stored value to String.
     */
    public static void setSex(int sex) {
        SPUtils.put("user_info", "sex", sex + "");
    }

    /**
     * Writes the same four "1"-suffixed keys that getAddress reads.
     */
    public static void saveAddress(AddressBean.DataBean data) {
        SPUtils.put("user_info", "province1", data.getProvince());
        SPUtils.put("user_info", "city1", data.getCity());
        SPUtils.put("user_info", "address1", data.getAddress());
        SPUtils.put("user_info", "mobile1", data.getMobile());
    }

    /**
     * Writes the profile into "user_info" only and sets loginState true there, which is enough for
     * getIsLogin to return true. The getters still prefer any non-empty "meInfo" value over these.
     * The token is passed to ServiceProvider only when it is non-empty, so an empty or null token
     * skips that call.
     */
    public static void saveUserInfo(UserInfoBean data) {
        SPUtils.put("user_info", "user_id", data.getId());
        SPUtils.put("user_info", "phone", data.getPhone());
        SPUtils.put("user_info", "nickname", data.getNickname());
        SPUtils.put("user_info", "avatar", data.getAvatar());
        SPUtils.put("user_info", "birthday", data.getBirthday());
        SPUtils.put("user_info", "sex", data.getSex());
        SPUtils.put("user_info", "province", data.getProvince());
        SPUtils.put("user_info", "city", data.getCity());
        SPUtils.put("user_info", "create_time", data.getCreate_time());
        SPUtils.put("user_info", "signature", data.getSignature());
        SPUtils.put("user_info", "loginState", true);
        SPUtils.put("user_info", "reg_type", data.getReg_type());
        SPUtils.put("user_info", "vip_level", data.getMember_level());
        SPUtils.put("user_info", "vip_type", data.getMember_type());
        SPUtils.put("user_info", "membergroup", data.getGroup_name());
        if (!TextUtils.isEmpty(data.getToken())){
            ServiceProvider.setToken(data.getToken());
        }
    }

    /**
     * Writes only the "meInfo" flag; see getIsLogin for how it combines with the "user_info" flag.
     */
    public static void setLoginState(Context context, boolean loginState) {
        SPUtils.put(ME_SP_NAME, "loginState", loginState);
    }

    /**
     * The social-login setters write "share_data", which neither clear method wipes.
     */
    public static void setWechatCode(Context context, String code) {
        SPUtils.put("share_data", "WXcode", code);
    }

    public static void setWechatOpenId(Context context, String openId) {
        SPUtils.put("share_data", "OpenId", openId);
    }

    public static void setWechatAccToken(Context context, String accToken) {
        SPUtils.put("share_data", "AccToken", accToken);
    }

    public static void setSinaOpenId(Context context, String openId) {
        SPUtils.put("share_data", "SinaOpenId", openId);
    }

    public static void setSinaAccToken(Context context, String accToken) {
        SPUtils.put("share_data", "SinaAccToken", accToken);
    }

    public static void setSinaTime(Context context, String time) {
        SPUtils.put("share_data", "SinaTime", time);
    }

    /**
     * Writes the fallback store that getMMcode reads when "user_info" holds 0.
     */
    public static void setMMcode(int code) {
        SPUtils.put("mm_code", "mmcode", code);
    }

    /**
     * Recording the installed code here makes getIsUpdata return false until a higher code is
     * installed.
     */
    public static void setVersion(Context context, int version) {
        SPUtils.put("share_data", VERSION_KEY, version);
    }

    public static void setCanEvaluate(Context context, int canEvaluate) {
        SPUtils.put("share_data", EVALUATE_KEY, canEvaluate);
    }

    public static void setIsEvaluated(Context context, boolean isEvaluate) {
        SPUtils.put("share_data", EVALUATED_KEY, isEvaluate);
    }

    public static void setToday(Context context, String date) {
        SPUtils.put("share_data", TODAY_KEY, date);
    }

    public static void setSyncFavorite(int syncFavorite) {
        SPUtils.put(SYNC_FAVORITE_FILE_KEY, "sync_favorite", syncFavorite);
    }
}
