/*
 * String checks: a loose URL test by regex, and a test for dotted names whose first segment is R.
 */
package com.renrania.reader.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MatcherUtils {

    /**
     * 判断url是否有效
     *
     * @param url 字符串
     * @return 有效返回true，无效返回false
     */
    public static boolean isUrl(String url) throws PatternSyntaxException {
        String regex = "[a-zA-Z]+://[^\\s]*";
        // 通过常量Pattern的compile()编译指定的正则表达式
        Pattern pattern = Pattern.compile(regex);
        // 根据创建的pattern的matcher()获得Matcher对象
        Matcher matcher = pattern.matcher(url);
        // 调用maches()判断下是否能匹配上
        return matcher.matches();
    }
    /**
     * 字符串是否 R开头
     * @param str
     * @return
     */
    public static boolean strSplitR(String str){
      if (str!=null){
          // Splits on a literal dot: R.string.title and a bare R give true, while Res.x and .R
          // give false.
          String[] strs = str.split("\\.");
          if (strs.length>0&&"R".equals(strs[0])){
              return true;
          }
      }
        return false;
    }
}
