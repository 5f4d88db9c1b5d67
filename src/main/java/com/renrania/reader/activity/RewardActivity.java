/*
 * Builds the reward screen in code: the avatar and reward text from the extras, a three-column
 * grid of amounts and a confirm button. The grid's adapter writes the chosen amount back through
 * setPrice. submit then posts it with the comic, topic and author ids, and closes the screen once
 * the server answers.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.adapter.RewardAdapter;
import com.renrania.reader.base.MyApplication;
import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reward the author of a chapter: pick an amount (RewardAdapter reports it through setPrice), then
 * send the reward to the server.
 */
public class RewardActivity extends FragmentActivity {
    /**
     * Null until an amount is picked; submit refuses to post while it is empty.
     */
    private String price;

    /**
     * The ids go unchanged into the reward request; reward is shown as text, and rewardAvatar is
     * shown as an image URI when it is non-empty.
     */
    public static void startRewardActivity(Activity context, String comicId, String topicId, String authorId, String reward, String rewardAvatar) {
        Intent intent = new Intent(context, RewardActivity.class);
        intent.putExtra("comicId", comicId);
        intent.putExtra("topicId", topicId);
        intent.putExtra("authorId", authorId);
        intent.putExtra("reward", reward);
        intent.putExtra("rewardAvatar", rewardAvatar);
        context.startActivity(intent);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = DensityUtils.dp2px(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        SimpleDraweeView avatar = new SimpleDraweeView(this);
        String rewardAvatar = getIntent().getStringExtra("rewardAvatar");
        if (!TextUtils.isEmpty(rewardAvatar)) {
            avatar.setImageURI(Uri.parse(rewardAvatar));
        }
        root.addView(avatar, new LinearLayout.LayoutParams(DensityUtils.dp2px(64), DensityUtils.dp2px(64)));
        TextView rewardText = new TextView(this);
        rewardText.setText(getIntent().getStringExtra("reward"));
        root.addView(rewardText);
        // LinkedHashMap keeps the amounts in insertion order, so the grid shows them as listed;
        // each key equals its value.
        Map<String, String> prices = new LinkedHashMap<>();
        for (String p : new String[]{"1", "5", "10", "50", "100", "其他金额"}) {
            prices.put(p, p);
        }
        RecyclerView priceList = new RecyclerView(this);
        // Six entries in three columns give two rows.
        priceList.setLayoutManager(new GridLayoutManager(this, 3));
        // root is passed along with the map; the adapter reports its pick through setPrice.
        priceList.setAdapter(new RewardAdapter(this, prices, root));
        root.addView(priceList);
        Button confirm = new Button(this);
        confirm.setText("打赏");
        confirm.setOnClickListener(v -> submit());
        root.addView(confirm);
        setContentView(root);
    }

    /**
     * Checks run in order: an amount must be chosen, with a toast otherwise, and then
     * MyApplication.isLogin must return true, or nothing is sent.
     */
    private void submit() {
        if (TextUtils.isEmpty(price)) {
            ToastUtils.showToast(this, "请选择打赏金额");
            return;
        }
        if (!MyApplication.isLogin(this)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("comic_id", getIntent().getStringExtra("comicId"));
        params.put("topic_id", getIntent().getStringExtra("topicId"));
        params.put("author_id", getIntent().getStringExtra("authorId"));
        params.put("price", price);
        // comicId appears both in the URL built by NetConfig and in the form parameters.
        OkHttpClientManager.postAsyn(this, NetConfig.RequestUrl.reward(getIntent().getStringExtra("comicId")), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(RewardActivity.this, "打赏失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                // Shows the success toast and closes the screen without reading the response body.
                ToastUtils.showToast(RewardActivity.this, "打赏成功");
                finish();
            }
        }, params);
    }
}
