/*
 * Shows reward amounts from a map as a RecyclerView of radio buttons, with one checked flag per
 * entry kept in checkedList. Tapping any entry but the last checks only that one and passes its
 * amount to RewardActivity. Tapping the last entry opens a full-screen popup where a custom amount
 * from 1 to 200 is typed. A confirmed amount replaces the last entry's label and is passed on the
 * same way. The price field is shared by binding, tapping and the popup, and the context must be a
 * RewardActivity.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.renrania.reader.R;
import com.renrania.reader.activity.RewardActivity;
import com.renrania.reader.utils.KeyboardUtils;
import com.renrania.reader.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {

    private Context context;
    private List<String> priceList;
    private List<Boolean> checkedList;
    /**
     * The index of the last fixed amount that was checked, 0 by default. The popup's buttons use
     * it to restore or clear that check.
     */
    private int selectedIndex;
    /**
     * Binding, taps and the popup all overwrite this, so it holds whatever was last touched, not
     * always the confirmed amount.
     */
    public String price;
    private View parentView;

    public RewardAdapter(Context context, Map<String, String> rewardMap, View parentView) {
        this.context = context;
        this.parentView = parentView;
        this.checkedList = new ArrayList<>();
        this.priceList = new ArrayList<>();
        // The order follows the given Map's values() iteration, and the code treats the last
        // element as the custom-amount slot.
        this.priceList.addAll(rewardMap.values());
        // Adds one false flag per map entry, so checkedList and priceList start at the same size.
        for (int i = 0; i < rewardMap.size(); i++) {
            checkedList.add(false);
        }
    }


    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_reward_grid, null);
        RewardViewHolder viewHolder = new RewardViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RewardViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RewardViewHolder) {
            price = priceList.get(position);
            // Every entry gets the " 元" suffix, for example "10" becomes "10 元", except the
            // literal custom-amount label.
            if (!price.equals("其他金额")) {
                viewHolder.radioButton.setText(price + " 元");
            } else {
                viewHolder.radioButton.setText(price);
            }
            viewHolder.radioButton.setChecked(checkedList.get(position));
            viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilds all flags with only the tapped entry checked. If the tapped label
                    // is the literal custom-amount text, nothing is checked and selectedIndex
                    // stays unchanged.
                    checkedList.clear();
                    for (int i = 0; i < priceList.size(); i++) {
                        if (i == position && !priceList.get(position).equals("其他金额")) {
                            checkedList.add(true);
                            selectedIndex = position;
                        } else {
                            checkedList.add(false);
                        }
                    }
                    // Any position before the last is a fixed amount. The last position always
                    // opens the popup, even after it holds a confirmed custom amount.
                    if (position < priceList.size() - 1) {
                        price = priceList.get(position);
                        ((RewardActivity) context).setPrice(price);
                    } else {
                        showRewardPopWindow(parentView);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return priceList.size();
    }

    public class RewardViewHolder extends RecyclerView.ViewHolder {

        private final RadioButton radioButton;

        public RewardViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.btn_reward);
        }
    }

    private void showRewardPopWindow(View parentView) {
        // Clearing price here means cancel refuses to close until confirm has stored some text.
        price = "";
        View contentView = LayoutInflater.from(context).inflate(R.layout.reward_pop_window, null);
        // The focusable flag (the last argument) lets the EditText take keyboard input.
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        final EditText editText = (EditText) contentView.findViewById(R.id.et_reward);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_reward_cancel);
        Button btnConfirm = (Button) contentView.findViewById(R.id.btn_reward_confirm);
        // Once the last slot holds a confirmed amount instead of the literal label, that amount
        // prefills the field.
        if (!priceList.get(priceList.size() - 1).equals("其他金额")) {
            editText.setText(priceList.get(priceList.size() - 1));
        }
        KeyboardUtils.openKeybord(editText, context);
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(new TextWatcher() {
            public boolean isChanged;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 最多保留两位小数、补全或去掉多余的前导0，金额不在1~200之间时标红
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each setText below fires this method again with the new text. For example,
                // "12.345" is cut to "12.34", "." becomes "0.", and "05" is cut to "0". That "0"
                // then re-enters, parses as 0 and turns red, since it is below 1.
                if (!editText.getText().toString().equals("")) {
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            editText.setText(s);
                            editText.setSelection(s.length());
                        }
                    }
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        editText.setText(s);
                        editText.setSelection(2);

                    }
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                            && !s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    } else {
                        Float price = Float.valueOf(editText.getText().toString());
                        if (price > 200 || price < 1) {
                            editText.setTextColor(context.getResources().getColor(R.color.main_color));
                        } else {
                            editText.setTextColor(Color.parseColor("#000000"));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Cancel re-checks the previous fixed amount and closes only when price is not empty.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                checkedList.set(selectedIndex, true);
                notifyDataSetChanged();
                if (price.isEmpty()) {
                    ToastUtils.showToast(context, "请输入打赏金额");
                } else {
                    KeyboardUtils.closeKeybord(editText, context);
                    window.dismiss();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Price is stored before validation, so rejected text still counts as non-empty
                // for the cancel button.
                price = editText.getText().toString();
                if (price == null || price.equals("")) {
                    ToastUtils.showToast(context, "请输入打赏金额");
                    return;
                }
                if (Float.valueOf(price) > 200) {
                    ToastUtils.showToast(context, "打赏金额不能超过200");
                    return;
                }
                if (Float.valueOf(price) < 1) {
                    ToastUtils.showToast(context, "打赏金额不能低于1");
                    return;
                }
                // Writes the amount into the last slot as its new label, checks that slot and
                // unchecks the previous fixed amount.
                priceList.set(priceList.size() - 1, price);
                checkedList.set(priceList.size() - 1, true);
                checkedList.set(selectedIndex, false);
                notifyDataSetChanged();
                KeyboardUtils.closeKeybord(editText, context);
                ((RewardActivity) context).setPrice(price);
                window.dismiss();
            }
        });
        // Gives the popup an empty background drawable and makes it touchable before showing it
        // centred on the parent view.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setTouchable(true);
        window.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }
}
