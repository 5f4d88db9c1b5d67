/*
 * Gathers the app version, manifest metadata and device identifiers, and joins them into one
 * caret-separated info string that is cached in the "sp_file_name" preferences. getInfo drives the
 * flow. It returns the cached string when one is present. Otherwise it calls getImei,
 * getAppVersionName, getAppMetaData and getAppVersionCode, adds PhoneUtils and SPUtils values, and
 * stores the result. getImei checks a device IMEI through isConformityImei, which relies on
 * isNumeric and the check-digit calculation in getimei15. When no usable IMEI is read, getImei
 * falls back to a "tmp"-prefixed hash of build properties.
 */
package com.renrania.reader.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.MD5;
import com.zennora.lib_common.utils.PhoneUtils;
import com.zennora.lib_common.utils.SPUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("ALL")
public class VersionUtils {
    /**
     * Preference file that getSP opens; it holds the cached info string under VERSION_UTILS_INFO.
     */
    public static final String SP_FILE_NAME = "sp_file_name";
    public static final String VERSION_UTILS_INFO = "version_utils_info";

    /**
     * Strips every dot from the version name, e.g. "2.3.1" becomes "231"; an empty name stays
     * empty.
     */
    public static String formateAppVersionName(Context context) {
        return getAppVersionName(context).replace(".", "");
    }

    /**
     * 获取版本名称
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        // Stays "" when the lookup throws or the version name is null or empty, so this method
        // never returns null.
        String versionName = ""; // 版本名称
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null && packageInfo.versionName != null
                    && packageInfo.versionName.length() > 0) {
                versionName = packageInfo.versionName;
            } else {
                versionName = "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    /**
     * 获取 app  (versionCode)版本编号
     *
     * @param context
     * @return
     */
    public static String getAppVersionCode(Context context) {
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            // From Android P on, the long code is read with getLongVersionCode; older releases use
            // the int field. A failed lookup leaves 0, which is returned as "0".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage() != null ? e.getMessage() : "null");
        }
        return String.valueOf(versionCode);
    }

    /**
     * 获取manifest中的meta-data
     *
     * @param context
     * @param metaKey
     */
    public static String getAppMetaData(Context context, String metaKey) {
        // Stays null when the context is null, the key is empty, the manifest has no meta-data or
        // the key is absent. String concatenation in getInfo then writes the text "null" for that
        // field.
        String resultData = null;
        if (context != null && !TextUtils.isEmpty(metaKey)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        if (applicationInfo.metaData != null) {
                            resultData = applicationInfo.metaData.getString(metaKey);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return resultData;
    }

    public static String getImei(Context contex) {
        String imei = "";
        // The device id is requested only when READ_PHONE_STATE is granted and the release is
        // Android P or older. Any error from the call is swallowed and leaves the empty string.
        if (ContextCompat.checkSelfPermission(contex, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                imei = ((TelephonyManager) contex.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch(Throwable e) {
            }
        }
        // An empty id, or one made only of zeros, takes the fallback: split("0") on "000" drops
        // all the trailing empty pieces and yields a zero-length array. The fallback is "tmp" plus
        // the lower-cased MD5.KeyMD5 result over the concatenated app and Build values.
        if (TextUtils.isEmpty(imei) || imei.split("0").length == 0) {
            return "tmp" + MD5.KeyMD5(BaseApplication.getAZ() + PhoneUtils.getMac(contex) +
                    Build.BOARD + Build.BRAND + Build.CPU_ABI +
                    Build.DEVICE + Build.DISPLAY + Build.HOST +
                    Build.ID + Build.MANUFACTURER + Build.MODEL +
                    Build.PRODUCT + Build.TAGS + Build.TYPE +
                    Build.USER + Build.FINGERPRINT).toLowerCase();
        } else {
            // An id that fails isConformityImei is kept but gets a "tmp" prefix, e.g. "123"
            // becomes "tmp123".
            return isConformityImei(imei) ? imei : "tmp" + imei;
        }
    }

    /**
     * Works like getImei but skips the Android version check, catches only SecurityException and
     * does no hashing. The fallback is the raw concatenation of identifiers and Build fields. A
     * read id that is not all zeros is returned without the conformity check or a prefix.
     */
    public static String getImeiNotMD5(Context contex) {
        String imei = "";
        if (ContextCompat.checkSelfPermission(contex, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                imei = ((TelephonyManager) contex.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                imei = "";
            }
        }
        return TextUtils.isEmpty(imei) || imei.split("0").length == 0 ?
                PhoneUtils.getAZId(contex) + PhoneUtils.getWlanId(contex) +
                        Build.BOARD + Build.BRAND + Build.CPU_ABI +
                        Build.DEVICE + Build.DISPLAY + Build.HOST +
                        Build.ID + Build.MANUFACTURER + Build.MODEL +
                        Build.PRODUCT + Build.TAGS + Build.TYPE +
                        Build.USER + Build.FINGERPRINT :
                imei;
    }

    public static String getInfo(Context context) {
        SharedPreferences sp = getSP(context);
        String info = "";
        // A non-empty cached string is returned as is, so the fields below are built only while no
        // non-empty string is stored.
        if(sp != null && !StringUtils.isEmpty(sp.getString(VERSION_UTILS_INFO, ""))) {
            info = sp.getString(VERSION_UTILS_INFO, "");
        }
        if (StringUtils.isEmpty(info)) {
            String imei = getImei(context);
            StringBuilder sb = new StringBuilder();
            // Splitting on the caret and joining the pieces removes any "^" from the model and
            // release strings, so they cannot add separators; e.g. "A^B" becomes "AB".
            String[] sArray = android.os.Build.MODEL.split("\\^");
            for (String a : sArray) {
                sb.append(a);
            }
            StringBuilder sbVersion = new StringBuilder();
            String[] sVer = android.os.Build.VERSION.RELEASE.split("\\^");
            for (String a : sVer) {
                sbVersion.append(a);
            }

            String azId = PhoneUtils.getAZId(context);
            String oaid = SPUtils.getOaid();
            String mac = PhoneUtils.getMac(context);

            try {
                // Builds fourteen caret-joined fields in a fixed order, with an empty twelfth
                // field, and null parts appear as the text "null". Inserting or reordering a field
                // changes the position of every later one.
                info = getAppVersionName(context) + "^" +
                        sb + "^" +
                        (PhoneUtils.isPhone(context) ? "android" : "androidpad") + "^" +
                        "android" + "^" +
                        sbVersion + "^" +
                        getAppMetaData(context, "UMENG_CHANNEL") + "^" +
                        azId + "^" +
                        mac + "^" +
                        imei + "^" +
                        getAppVersionCode(context) + "^" +
                        oaid + "^" +
                        "" + "^" +
                        SPUtils.getVaid() + "^" +
                        SPUtils.getAaid();
                // The built string always contains carets, so it is cached whenever preferences
                // are available.
                if (sp != null && !StringUtils.isEmpty(info)) {
                    sp.edit().putString(VERSION_UTILS_INFO, info).apply();
                }
            } catch (Exception e) {
                // If building throws, info is not assigned and nothing is cached, so the next call
                // tries again.
                Log.e("getInfo", info != null ? info : "null");
                Log.e("getInfo-oaid", SPUtils.getOaid());
                Log.e("getInfo-aaid", SPUtils.getAaid());
                Log.e("getInfo-vaid", SPUtils.getVaid());
            }
        }
        return info;
    }

    /**
     * 根据IMEI前14位计算校验位
     *
     * @param imei
     * @return
     */
    public static String getimei15(String imei) {
        // Computes the Luhn check digit for a 14-digit body and returns it as text; any other
        // length returns "0". Each loop pass takes one digit as is and doubles the next,
        // subtracting 9 from products of 10 or more; e.g. the pair 3,7 adds 3 + (14 - 9) = 8. A
        // total of 52 leaves 2, giving 10 - 2 = 8, while a total ending in 0 gives 0. A non-digit
        // character makes Integer.parseInt throw.
        String imei15 = "0";
        if (imei.length() == 14) {
            char[] imeiChar = imei.toCharArray();
            int resultInt = 0;
            for (int i = 0; i < imeiChar.length; i++) {
                int a = Integer.parseInt(String.valueOf(imeiChar[i]));

                // Moves to the second digit of the pair; with 14 characters the index stays within
                // bounds.
                ++i;

                final int temp = Integer.parseInt(String.valueOf(imeiChar[i])) * 2;
                final int b = temp < 10 ? temp : temp - 9;

                resultInt += a + b;
            }
            resultInt %= 10;
            resultInt = resultInt == 0 ? 0 : 10 - resultInt;
            imei15 = "" + resultInt;
        }
        return imei15;
    }

    /**
     * 判断imei是否正确
     *
     * @param imei
     * @return
     */

    public static boolean isConformityImei(String imei) {
        boolean isConformityImei = false;//符合15位条件的IMEI
        // Only lengths 15 to 17 are checked, and only the first 15 characters count; e.g. a
        // 16-character id is judged on its leading 15.
        if (imei.length() >= 15 && imei.length() <= 17) {
            String oldImei = imei.substring(0, 15);//真实得到的值
            // Rejects ids with a non-digit or containing the run "123456789", then compares the
            // fifteenth digit with the check digit from getimei15.
            if (isNumeric(oldImei) && !oldImei.contains("123456789")) {//全数字的imei
                //判断cheakSum是否相同
                String cheakSum = String.valueOf(oldImei.charAt(14));//最后一位
                String A = oldImei.substring(0, 14);//前十四位
                String newImei = getimei15(A);//本地生成
                isConformityImei = cheakSum.equals(newImei) ? true : false;
            }
        }
        return isConformityImei;
    }

    /**
     * 判断是否是纯数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so the empty string also counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Returns null for a null context, and getInfo then skips both the cache read and the cache
     * write.
     */
    public static SharedPreferences getSP(Context context) {
        if (context == null) return null;
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }
}
