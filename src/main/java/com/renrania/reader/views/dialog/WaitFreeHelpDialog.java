/*
 * Shows the rules with one acknowledgement button; the null cancel text hides the other button.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;

/**
 * "等就免费"规则说明
 */
public class WaitFreeHelpDialog extends MessageDialog {

    public WaitFreeHelpDialog(Context context) {
        super(context);
        setTexts("等就免费", "参与等就免费的作品，每隔一段时间可以免费领取一个付费章节，"
                + "领取后倒计时重新开始；领到的章节在有效期内可以免费阅读。", null, "我知道了");
    }
}
