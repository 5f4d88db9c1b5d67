/*
 * A text view styled as a tag, whose text color and background drawable are chosen from an integer
 * label type. Construction applies type 3, which falls to the default case. setData hides the view
 * for a null map. Otherwise it shows the view and, for each entry, sets the entry's value as the
 * text and parses its key as the label type, so with several entries the last one iterated
 * determines both text and style.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.renrania.reader.R;

import java.util.Map;
import java.util.Set;

/**
 * 自定义标签
 *
 */

public class MMLabelTextView extends AppCompatTextView {

    public MMLabelTextView(Context context) {
        super(context);
        init();
    }

    public MMLabelTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MMLabelTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Type 3 matches no case, so the view starts with the default label_text_5 and bg_label_5
        // styling.
        setLabelAttribute(3);
    }

    /**
     * 设置标签的属性
     */
    private void setLabelAttribute(int labelType) {
        // Several type numbers share one style. Types 13, 14, 15 and 19 get the same look as the
        // default branch, so any unlisted number renders like them.
        switch (labelType) {
            case 4:
            case 17: {
                this.setTextColor(getResources().getColor(R.color.label_text_1));
                this.setBackgroundResource(R.drawable.bg_label_1);
                break;
            }
            case 5:
            case 9:
            case 18: {
                this.setTextColor(getResources().getColor(R.color.label_text_3));
                this.setBackgroundResource(R.drawable.bg_label_3);
                break;
            }

            case 6:
            case 8:
            case 16: {
                this.setTextColor(getResources().getColor(R.color.label_text_4));
                this.setBackgroundResource(R.drawable.bg_label_4);
                break;
            }

            case 7:
            case 10:
            case 12: {
                this.setTextColor(getResources().getColor(R.color.label_text_2));
                this.setBackgroundResource(R.drawable.bg_label_2);
                break;
            }


            case 13:
            case 14:
            case 15:
            case 19: {
                this.setTextColor(getResources().getColor(R.color.label_text_5));
                this.setBackgroundResource(R.drawable.bg_label_5);
                break;
            }

            //默认的标签
            default: {
                this.setTextColor(getResources().getColor(R.color.label_text_5));
                this.setBackgroundResource(R.drawable.bg_label_5);
                break;
            }
        }
    }

    public void setData(Map<String, String> map) {
        if (map == null) {
            this.setVisibility(GONE);
        } else {
            // An empty map leaves the view visible with its previous text and style, since the
            // loop body never runs.
            this.setVisibility(VISIBLE);
            // The raw Set is iterated as Object, so each key is cast to String. A key that is not
            // a decimal integer makes Integer.parseInt throw NumberFormatException.
            Set title = map.keySet();
            for (Object key : title) {
                this.setText(map.get(key));
                setLabelAttribute(Integer.parseInt((String) key));
            }
        }
    }



}
