/*
 * Static helpers for the reader app. They choose which reading id to open, format counts,
 * discounts and progress into display strings, and map server code strings onto TextView and
 * ImageView text, drawables and visibility. They also read and write small preference values. The
 * domain whitelist is kept in SharedPreUtils as a JSON array of regexes: saveWhiteDomainRegex
 * writes it, getUrlWhiteList reads it with a one-entry default, and isUrlInDomainWhite matches a
 * URL's host against it. Both isFastDoubleClick overloads read and write the same static
 * lastClickTime, so a call to one changes what the other sees.
 */
package com.renrania.reader.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelAuthorBean;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.novel.SharedPreUtils;
import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.SPUtils;

import java.math.RoundingMode;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 公用方法
 */
public class CommonUtils {

    /**
     * Time in ms of the last click accepted by either isFastDoubleClick overload; 0 after the
     * context overload sees a new screen class.
     */
    public static long lastClickTime;
    /**
     * Set only by isFastDoubleClick(Context), and always to the application context rather than
     * the screen passed in.
     */
    public static Context lastClickContext;
    /**
     * Class name of the context from the last isFastDoubleClick(Context) call; a change of class
     * resets the click timer.
     */
    private static String lastClickContextClass;

    /**
     * A history record wins only while the current time is before the instant TimeUtils.getMillis
     * derives from the record's time, the count 15 and a 60 000 ms (one minute) unit. Otherwise,
     * or with no record, id is opened unless it is the string "0", which falls back to
     * firstChapterId. clickGotoReadId repeats this same decision, so a change here must be made
     * there too.
     */
    public static void clickGotoRead(Context context, ReadHistoryEntity drawRecord, String id, String firstChapterId) {
        if (drawRecord != null) {
            if (TimeUtils.getNowMills() < TimeUtils.getMillis(drawRecord.getTime(), 15, 1000 * 60)) {
                Navigator.navigateToReadPageActivity(context, drawRecord.getComicId(),false);
            } else {
                if (!"0".equals(id)) {
                    Navigator.navigateToReadPageActivity(context, id);
                }else {
                    Navigator.navigateToReadPageActivity(context, firstChapterId);
                }
            }
        } else {
            if (!"0".equals(id)) {
                Navigator.navigateToReadPageActivity(context,id);
            }else {
                Navigator.navigateToReadPageActivity(context, firstChapterId);
            }
        }
    }
    /**
     * Returns the id that clickGotoRead would open, using the same rules, without navigating. For
     * example, a null record with id "0" and firstChapterId "c1" returns "c1".
     */
    public static String clickGotoReadId(ReadHistoryEntity drawRecord, String id, String firstChapterId) {
        if (drawRecord != null) {
            if (TimeUtils.getNowMills() < TimeUtils.getMillis(drawRecord.getTime(), 15, 1000 * 60)) {
                return drawRecord.getComicId();
            } else {
                if (!"0".equals(id)) {
                    return id;
                }else {
                    return firstChapterId;
                }
            }
        } else {
            if (!"0".equals(id)) {
               return id;
            }else {
                return firstChapterId;
            }
        }
    }


    /**
     * True for null as well as for a list of size zero, so callers need no separate null check.
     */
    public static boolean listIsEmpty(List<?> list) {
        if (null == list || list.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Keeps at most one decimal, rounding half up, and drops a zero fraction: 7.25 gives "7.3折"
     * and 8.0 gives "8折".
     */
    public static String formatDiscount(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        StringBuilder viewcount = new StringBuilder(decimalFormat.format(num));
        viewcount.append("折");
        return viewcount.toString();
    }
    /**
     * No rounding mode is set, so DecimalFormat's default half-even applies: 12.25 gives "12.2%",
     * while formatDiscount would give 12.3.
     */
    public static String formatReadProgress(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        StringBuilder viewcount = new StringBuilder(decimalFormat.format(num));
        viewcount.append("%");
        return viewcount.toString();
    }
    /**
     * Pads to at least two digits without truncating: 5 gives "05" and 123 stays "123".
     */
    public static String formatProgress(int num) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(num);
    }
    /**
     * Below 10 000 the raw number is returned, negatives included. From 10 000 it is shown in 万
     * with one decimal, rounded half up: 12345 → 1.2345 → "1.2万". From 100 000 000 (10000 * 10000
     * still fits in an int) it is shown in 亿: 150 000 000 → "1.5亿".
     */
    public static String formatFavorites(long num) {
        String unit;
        String number;
        String result;
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        if (num < 10000) {
            result = String.valueOf(num);
        } else if (num >= 10000 && num < 10000 * 10000) {
            number = decimalFormat.format((double) num / 10000);
            unit = "万";
            result = number + unit;
        } else if (num >= 10000 * 10000) {
            number = decimalFormat.format((double) num / (10000 * 10000));
            unit = "亿";
            result = number + unit;
        } else {
            result = "";
        }
        return result;
    }
    /**
     * Unlike formatFavorites there is no 亿 tier. Between 10 000 and 99 999 one rounded decimal is
     * kept (12345 → "1.2万字"). From 100 000 the quotient is truncated by the int cast, so 123456 →
     * 12.3456 → "12万字".
     */
    public static String formatWords(long num) {
        String result;
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        if (num < 10000) {
            result =  num + "字";
        } else if (num >= 10000 && num < 10000 * 10) {
            result =  decimalFormat.format((double) num/10000) + "万字";
        } else if (num >= 10000 * 10) {
            result = (int) ((double) num/10000) + "万字";
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 初始化多个作者显示
     * @param authorList
     * @return
     */
    public static String getMultipleAuthor(List<NovelAuthorBean> authorList) {
        // Nicknames are joined with "、" and no trailing separator: A, B, C gives "A、B、C". A null
        // or empty list gives "".
        if (listIsEmpty(authorList)) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < authorList.size(); i++) {
                if (i == authorList.size() - 1) {
                    stringBuilder.append(authorList.get(i).getNickname());
                } else {
                    stringBuilder.append(authorList.get(i).getNickname());
                    stringBuilder.append("、");
                }
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Exact match only; null or any other text gives 0.
     */
    public static int getSex(String sex) {
        if ("男".equals(sex)) {
            return 1;
        } else if ("女".equals(sex)) {
            return 2;
        }
        return 0;
    }


    /**
     * Collects at most three values, in the map's iteration order, stopping once three keys are
     * recorded. String.valueOf turns a null value into the text "null". A null map throws.
     */
    public static List<String> getTagList(Map<String, String> tag) {
        List<String> tagListValue = new ArrayList<>();
        List<String> tagListKey = new ArrayList<>();
        for (Map.Entry<String, String> entry : tag.entrySet()) {
            if (!tagListKey.contains(String.valueOf(entry.getKey()))) {
                tagListValue.add(String.valueOf(entry.getValue()));
                tagListKey.add(String.valueOf(entry.getKey()));
            }
            if (tagListKey.size() >= 3) {
                break;
            }
        }
        return tagListValue;
    }

    /**
     * When the list is longer than end, the result is a subList view over the first end elements,
     * backed by the original list; otherwise the list itself is returned.
     */
    public static List subListMax(List list, int end) {
        if (list.size() > end) {
            return list.subList(0, end);
        }
        return list;
    }


    /**
     * Only the paint's fake-bold flag is set, so the typeface is unchanged and the effect stays
     * with this view's paint.
     */
    public static void setTextBold(TextView view) {
        TextPaint tp = view.getPaint();
        tp.setFakeBoldText(true);
    }


    /**
     * Preference key for the JSON array of host regexes.
     */
    private static final String DOMAIN_WHITE_LIST = "domain_white_list";
    public static ArrayList<String> getUrlWhiteList() {
        // The default single regex is serialized as the fallback value, so with nothing stored the
        // result is a one-element list.
        ArrayList<String> defUrlWhiteList = new ArrayList<>();//默认域名列表
        defUrlWhiteList.add(".*\\.tmanga\\.com");
        String regexJson = SharedPreUtils.getInstance().getString(DOMAIN_WHITE_LIST, new Gson().toJson(defUrlWhiteList));//默认域名列表
        if(regexJson==null){
            return new ArrayList<>();
        }
        // The stored JSON is parsed back into a list of regex strings in the order they were
        // saved.
        ArrayList<String> regexList = (ArrayList<String>) new Gson().fromJson(regexJson, new TypeToken<ArrayList<String>>() {}.getType());
        return regexList;
    }

    public static boolean isUrlInDomainWhite(String url) {
        boolean isPatternMatches = false;
        ArrayList<String> list = getUrlWhiteList();
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            for (int i = 0; host != null && i < list.size(); ++i) {
                isPatternMatches = Pattern.matches(list.get(i), host);
                if (isPatternMatches) {
                    break;
                }
            }
        } catch (URISyntaxException e) {
            // malformed URL is treated as not whitelisted
        }
        return isPatternMatches;
    }

    /**
     * Null or empty input stores an empty JSON array rather than leaving the key unset, so later
     * reads get that empty list and not the one-regex default.
     */
    public static void saveWhiteDomainRegex(List<String> regexList) {
        if (regexList == null || regexList.size() == 0) {
            SharedPreUtils.getInstance().putString(DOMAIN_WHITE_LIST, new Gson().toJson(new ArrayList<String>()));
        } else {
            SharedPreUtils.getInstance().putString(DOMAIN_WHITE_LIST, new Gson().toJson(regexList));
        }
    }


    /**
     * Uses a 500 ms window. Only a strictly positive gap counts, so an equal timestamp or a clock
     * that moved backwards is not treated as a double click. The timestamp is updated only when a
     * click is accepted, so taps repeated within 500 ms of the last accepted one are all rejected.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * When the context's class differs from the last one seen, the timer resets to 0, so the first
     * click on a new screen always passes. The window here is 200 ms, shorter than the 500 ms of
     * the no-argument overload.
     */
    public static boolean isFastDoubleClick(Context context) {
        if (lastClickContextClass == null || !lastClickContextClass.equals(context.getClass().toString())) {
            lastClickContextClass = context.getClass().toString();
            lastClickContext = context.getApplicationContext();
            lastClickTime = 0;
        }

        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Scales the view from a 375-unit reference width to the real screen width. On a 1080 px
     * screen, a layoutWidth of 100 gives 1080 * 100 / 375 = 288 px. The product is computed in int
     * before the float division. The last instanceof accepts any non-null params, so the view is
     * left unchanged only when it has no layout params.
     */
    public static void setViewLayoutParams(View imageView, int layoutWidth, int layoutHeight) {
        int width = ScreenUtils.getScreenWidth(BaseApplication.appContext());
        float imagewidth = width*layoutWidth / 375f;
        float imageHeight = width * layoutHeight / 375f;
        if (imageView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = (int) imagewidth;
            params.height = (int) imageHeight;
            imageView.setLayoutParams(params);
        } else if (imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = (int) imagewidth;
            params.height = (int) imageHeight;
            imageView.setLayoutParams(params);
        } else if (imageView.getLayoutParams() instanceof ViewGroup.LayoutParams) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = (int) imagewidth;
            params.height = (int) imageHeight;
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Codes "2", "1" and "3" pick a drawable for the right-hand side. Any other code leaves the
     * view's existing compound drawables as they are.
     */
    public static void setGroup(String type, TextView view, Context context) {
        Drawable groupFlag = null;
        if ("2".equals(type)) {
            groupFlag = context.getResources().getDrawable(R.drawable.ic_v_author);
        } else if ("1".equals(type)) {
            groupFlag = context.getResources().getDrawable(R.drawable.comment_user_admin);
        } else if ("3".equals(type)) {
            groupFlag = context.getResources().getDrawable(R.drawable.ic_v_red);
        }
        if (groupFlag != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set here from its minimum size.
            groupFlag.setBounds(0, 0, groupFlag.getMinimumWidth(), groupFlag.getMinimumHeight());
            view.setCompoundDrawables(null, null, groupFlag, null);
            view.setCompoundDrawablePadding(DensityUtils.dp2px(4));
        }
    }
    /**
     * Only codes "2" and "3" show the label, each with its own text colour and border. Every other
     * code hides it, though the formatted text is still built first.
     */
    public static void setVipLevel(String type, String level, TextView view, Context context) {
        String vipText = String.format(context.getString(R.string.vip_level), level);
        if ("2".equals(type)) {
            view.setVisibility(View.VISIBLE);
            view.setText(vipText);
            view.setTextColor(context.getResources().getColor(R.color.light_color));
            view.setBackground(context.getResources().getDrawable(R.drawable.bg_border_light_17));
        } else if ("3".equals(type)) {
            view.setVisibility(View.VISIBLE);
            view.setText(vipText);
            view.setTextColor(context.getResources().getColor(R.color.text_color_pro));
            view.setBackground(context.getResources().getDrawable(R.drawable.bg_border_textpro_17));
        } else {
            view.setVisibility(View.GONE);
        }
    }
    /**
     * Codes "1" to "3" set the text; with "3", the timestamp is formatted as yyyy-MM-dd into the
     * expiry string. Any other code leaves the existing text untouched.
     */
    public static void setVipState(String timestamp,String type, TextView view, Context context) {
        if ("1".equals(type)) {//未开通
            view.setText(context.getString(R.string.vip_not_open));
        } else if ("2".equals(type)) {//已过期
            view.setText(context.getString(R.string.vip_expired));
        } else if ("3".equals(type)) {//有效
            view.setText(String.format(context.getString(R.string.vip_expiry_data), DateUtils.timeStamp2Date(timestamp, "yyyy-MM-dd")));
        }
    }
    /**
     * State "1" and any unknown state clear the icon. States "2" and "3" choose the faded or
     * normal icon for levels "1" to "9". A level outside that range also leaves drawable null, so
     * the icon is cleared.
     */
    public static void setVipLevelIcon(String level, String vip, TextView view, Context context) {
        Drawable drawable = null;
        if ("1".equals(vip)) {//未开
            view.setCompoundDrawables(null, null, null, null);
        } else if ("2".equals(vip)) {//已过期
            if ("1".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_1_failure);
            } else if ("2".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_2_failure);
            } else if ("3".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_3_failure);
            } else if ("4".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_4_failure);
            } else if ("5".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_5_failure);
            } else if ("6".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_6_failure);
            } else if ("7".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_7_failure);
            } else if ("8".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_8_failure);
            } else if ("9".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_9_failure);
            }

        } else if ("3".equals(vip)) {//有效
            if ("1".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_1);
            } else if ("2".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_2);
            } else if ("3".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_3);
            } else if ("4".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_4);
            } else if ("5".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_5);
            } else if ("6".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_6);
            } else if ("7".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_7);
            } else if ("8".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_8);
            } else if ("9".equals(level)) {
                drawable = context.getResources().getDrawable(R.drawable.ic_vip_level_9);
            }
        }
        if (drawable == null) {
            view.setCompoundDrawables(null, null, null, null);
        } else {
            // Bounds come from the intrinsic size, which setCompoundDrawables needs before it
            // draws the icon.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            view.setCompoundDrawables(null, null, drawable, null);
            view.setCompoundDrawablePadding(DensityUtils.dp2px(4));
        }
    }

    /**
     * freeType takes precedence. workFreeType is checked only when freeType is neither "1" nor
     * "2", so freeType "3" with workFreeType "1" shows the work limited-free text. A null
     * workFreeType simply matches nothing.
     */
    public static void setWorkFreeType(String freeType,@Nullable String workFreeType,TextView view, Context context) {
        Drawable freeLabel = null;
        if ("1".equals(freeType)) {//限时免费
            freeLabel = context.getResources().getDrawable(R.drawable.bg_main_lb_rt_4);
            view.setText(context.getString(R.string.vip_limited_free));
        } else if ("2".equals(freeType)) {//会员专免
            freeLabel = context.getResources().getDrawable(R.drawable.bg_text_pro_lb_rt_4);
            view.setText(context.getString(R.string.vip_free));
        }else if ("1".equals(workFreeType)) {//限时免费
            freeLabel = context.getResources().getDrawable(R.drawable.bg_main_lb_rt_4);
            view.setText(context.getString(R.string.work_limited_free));
        }
        if (freeLabel == null) {
            view.setVisibility(View.GONE);
        }else {
            view.setBackground(freeLabel);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Falls back to 2 when nothing is stored. The cast assumes setMainSex stored an int under the
     * same file and key.
     */
    public static int getMainSex() {
        return (int) SPUtils.get("share_data", "sex", 2);
    }

    public static void setMainSex(int sex) {
        SPUtils.put("share_data", "sex", sex);
    }





    /**
     * Codes "2" and "3" show the inactive and active crown; anything else hides the view.
     */
    public static void setCrown(String crown, ImageView view) {
        if ("2".equals(crown)) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_mine_crown_inactive);
        } else if ("3".equals(crown)) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_mine_crown);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Same decision order as setWorkFreeType, but with the backgrounds used in work lists.
     */
    public static void setWorkFreeTypeForWorks(String freeType, @Nullable String workFreeType, TextView view, Context context) {
        Drawable freeLabel = null;
        if ("1".equals(freeType)) {//限时免费
            freeLabel = context.getResources().getDrawable(R.drawable.tag_works_list_bg);
            view.setText(context.getString(R.string.vip_limited_free));
        } else if ("2".equals(freeType)) {//会员专免
            freeLabel = context.getResources().getDrawable(R.drawable.tag_works_list_bg2);
            view.setText(context.getString(R.string.vip_free));
        }else if ("1".equals(workFreeType)) {//限时免费
            freeLabel = context.getResources().getDrawable(R.drawable.tag_works_list_bg);
            view.setText(context.getString(R.string.work_limited_free));
        }
        if (freeLabel == null) {
            view.setVisibility(View.GONE);
        }else {
            view.setBackground(freeLabel);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "0" and unknown codes both hide the view; the three known codes show the large badge
     * variants.
     */
    public static void setGroupBig(String type, ImageView view) {
        if ("0".equals(type)) {
            view.setVisibility(View.GONE);
        } else if ("2".equals(type)) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_v_author_big);
        } else if ("1".equals(type)) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.comment_user_admin);
        } else if ("3".equals(type)) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_v_red_big);
        } else {
            view.setVisibility(View.GONE);
        }
    }
    /**
     * ImageView counterpart of setGroup(String, TextView). Unlike that version, it hides the view
     * for "0" and for unknown codes instead of leaving it unchanged.
     */
    public static void setGroup(String type, ImageView view) {
        if ("0".equals(type)) {
            view.setVisibility(View.GONE);
        } else if ("2".equals(type)) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_v_author);
        } else if ("1".equals(type)) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.comment_user_admin);
        }  else if ("3".equals(type)) {
                view.setVisibility(View.VISIBLE);
                view.setImageResource(R.drawable.ic_v_red);
            }else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * These four getters read a value from the share_data preferences and fall back to the bundled
     * string resource when none is stored.
     */
    public static String getContributionEmail() {
        return (String) SPUtils.get("share_data", "contribution_email", BaseApplication.appContext().getResources().getString(R.string.contribution_email));
    }

    public static String getCooperationEmail() {
        return (String) SPUtils.get("share_data", "cooperation_email", BaseApplication.appContext().getResources().getString(R.string.cooperation_email));
    }

    public static String getCustomerServiceEmail() {
        return (String) SPUtils.get("share_data", "customer_service_email", BaseApplication.appContext().getResources().getString(R.string.service_email));
    }

    public static String getServiceQQ() {
        return (String) SPUtils.get("share_data", "service_qq", BaseApplication.appContext().getResources().getString(R.string.service_qq));
    }

    /**
     * 设置注册方式标签（qqtag等）
     *
     * @param sign
     */
    public static void setRegType(ImageView sign, Context context) {
        // Codes "1" to "4" select a platform icon, and an unknown code hides the view. A known
        // code only sets the image; the view's visibility is left as it is.
        String regTager = UserUtils.getRegType();
        Drawable drawable = null;
        if ("1".equals(regTager)) {
            drawable = context.getResources().getDrawable(R.drawable.ic_reg_qq);
        } else if ("2".equals(regTager)) {
            drawable = context.getResources().getDrawable(R.drawable.ic_reg_wechat);
        } else if ("3".equals(regTager)) {
            drawable = context.getResources().getDrawable(R.drawable.ic_reg_sina);
        } else if ("4".equals(regTager)) {
            drawable = context.getResources().getDrawable(R.drawable.ic_reg_phone);
        }
        if (drawable == null) {
            sign.setVisibility(View.GONE);
        } else {
            sign.setImageDrawable(drawable);
        }
    }

    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the installed app's flags; any exception while
            // reading the info is reported as false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 排行榜Top3或者其他顺序
     * @param position
     * @param linearLayout
     */
    public static void setRankingListOrder(int position, LinearLayout linearLayout,ImageView tensView,ImageView onesView) {
        // Digit images indexed by value, so imageRes[7] shows the digit 7.
        int[] imageRes = new int[]{R.drawable.icon_0, R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3, R.drawable.icon_4, R.drawable.icon_5, R.drawable.icon_6, R.drawable.icon_7, R.drawable.icon_8, R.drawable.icon_9};
        // Both digit views are hidden first, so a top-3 row reused from an earlier position never
        // keeps stale digits.
        tensView.setVisibility(View.GONE);
        onesView.setVisibility(View.GONE);
        switch (position){
            case 1:
                linearLayout.setBackgroundResource(R.drawable.ic_ranking_first);
                break;
            case 2:
                linearLayout.setBackgroundResource(R.drawable.ic_ranking_second);
                break;
            case 3:
                linearLayout.setBackgroundResource(R.drawable.ic_ranking_third);
                break;
            default:
                linearLayout.setBackgroundResource(R.drawable.ic_ranking_other);
                tensView.setVisibility(View.VISIBLE);
                onesView.setVisibility(View.VISIBLE);
                // Splits the rank into two digits, keeping a leading zero: position 27 shows 2 and
                // 7, position 5 shows 0 and 5.
                int top = position/10;
                int one = position % 10;
                tensView.setImageResource(imageRes[top]);
                onesView.setImageResource(imageRes[one]);
        }
    }

}
