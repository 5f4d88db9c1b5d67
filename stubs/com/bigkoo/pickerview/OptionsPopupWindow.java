// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from the app's callers:
// a bottom popup with two wheels of options (the second may follow the first) that reports the
// chosen indices.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPopupWindow extends PickerPopup {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker wheel1, wheel2;
    private List<String> options1 = Collections.emptyList();
    private List<? extends List<String>> options2 = Collections.emptyList();
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPopupWindow(Context context) {
        super(context);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (linkage) showSecond(newVal, 0);
        });
    }

    /** With linkage, the second wheel shows options2Items.get(i) for the option i chosen on the first. */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
        options1 = options1Items;
        options2 = options2Items;
        this.linkage = linkage;
        setValues(wheel1, options1.toArray(new String[0]));
        showSecond(0, 0);
    }

    private void showSecond(int first, int selected) {
        int index = linkage ? first : 0;
        List<String> values = index < options2.size() ? options2.get(index) : Collections.<String>emptyList();
        setValues(wheel2, values.toArray(new String[0]));
        wheel2.setValue(Math.min(selected, wheel2.getMaxValue()));
    }

    public void setSelectOptions(int option1, int option2) {
        wheel1.setValue(Math.min(option1, wheel1.getMaxValue()));
        showSecond(wheel1.getValue(), option2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onConfirm() {
        if (listener != null) listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), 0);
    }
}
