/*
 * Shows community picture posts in a RecyclerView as cards whose image height follows each
 * picture's aspect ratio, with author, image count, optional title overlay and a like toggle.
 * Callers fill the shared plates list through addData or addADData, and onBindViewHolder reads
 * each PlateBean into a CommunityPictureViewHolder. A like tap records the tapped plate in
 * selectedPlate, disables further taps through clickEnabled and hands the request to likeResponse.
 * Its callbacks in likeListener update that same plate and refresh the list. A CommunityLikeEvent
 * set through setEvent is applied once, during binding, to the plate with the matching id.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.bean.childbean.PlateBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.db.dao.LikeDao;
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.CommunityLikeResponse;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.NumberTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-row listeners handle clicks, so the adapter's own onClick is left empty.
 */
public class CommunityPictureAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Built once in the constructor and shared by every row's title overlay.
     */
    public final GradientDrawable titleBackground;
    public ArrayList<PlateBean> plates = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;
    public float itemWidth;
    /**
     * Tap gate for likes: cleared on a like tap and set again by every likeListener callback,
     * including finish, so only one like request runs at a time.
     */
    public boolean clickEnabled = true;
    /**
     * The plate whose like request is in flight; likeListener writes the result into it.
     */
    public PlateBean selectedPlate;
    /**
     * Pending like change from another screen, consumed by the first logged-in bind whose plate id
     * matches it.
     */
    public CommunityLikeEvent likeEvent;
    public LikeDao likeDao;
    public CommunityLikeResponse likeResponse;
    /**
     * The like count is kept as a string, so each success parses it, adds or subtracts one and
     * stores it back, e.g. "12" becomes "13" after postSuccess. A non-numeric count makes
     * Integer.parseInt throw.
     */
    public CommunityLikeResponse.onResuleListener likeListener = new CommunityLikeResponse.onResuleListener() {
        @Override
        public void postSuccess() {
            clickEnabled = true;
            selectedPlate.setIs_like(1);
            selectedPlate.setLikes(Integer.parseInt(selectedPlate.getLikes()) + 1 + "");
            notifyDataSetChanged();

        }

        @Override
        public void postFail() {
            clickEnabled = true;
            // Assumes the adapter was built with a BaseActivity context; any other Context makes
            // this cast throw.
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            clickEnabled = true;
            selectedPlate.setIs_like(0);
            selectedPlate.setLikes(Integer.parseInt(selectedPlate.getLikes()) - 1 + "");
            notifyDataSetChanged();

        }

        @Override
        public void deleteFail() {
            clickEnabled = true;
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void finish() {
            clickEnabled = true;
        }
    };

    public CommunityPictureAdapter(Context context) {
        likeDao = LikeDao.getInstance(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Two columns fill the screen: for example a 1080 px screen at density 3 gives (1080 - 36)
        // / 2 = 522 px per item. A screen width of 0 falls back to 174 dp.
        if (getScreenWidth() == 0) {
            itemWidth = dpToPx(174);
        } else {
            itemWidth = (getScreenWidth() - dpToPx(6 + 6)) / 2;
        }
        // Top-to-bottom fade from fully transparent to semi-transparent black, drawn behind the
        // title so it stays readable over the image.
        titleBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0x56000000});
        titleBackground.setSize(182, 72);
        likeResponse = new CommunityLikeResponse(context, likeListener, likeDao);
    }

    /**
     * Inserts at index count, shifting later items down; ArrayList throws if count is larger than
     * the list size.
     */
    public void addADData(int count, PlateBean plate) {
        plates.add(count, plate);
        notifyDataSetChanged();
    }


    public void addData(List<PlateBean> data) {
        if (data != null) {
            plates.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Only empties the list; it does not call notifyDataSetChanged itself.
     */
    public void clear() {
        if (plates != null) {
            plates.clear();
        }
    }

    public void setEvent(CommunityLikeEvent event) {
        likeEvent = event;
    }

    @Override
    public int getItemCount() {
        return plates != null ? plates.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlateBean plateBean = plates.get(position);
        if (holder instanceof CommunityPictureViewHolder) {
            // Without an image or with zero image width the method returns before binding, leaving
            // the holder's views as they were.
            if (plateBean.getImage() == null) {
                return;
            }
            CommunityPictureViewHolder viewHolder = (CommunityPictureViewHolder) holder;
            ViewGroup.LayoutParams lp = viewHolder.image.getLayoutParams();
            ImageBean imageBean = plateBean.getImage();
            float iMGW = imageBean.getW();
            float iMGH = imageBean.getH();
            if (iMGW == 0) {
                return;
            }
            lp.width = (int) itemWidth;
            // Height keeps the picture's ratio at the fixed item width: a 600 x 900 image at a 522
            // px item width gets 900 / 600 * 522 = 783 px.
            lp.height = (int) (iMGH / iMGW * itemWidth);
            viewHolder.image.setLayoutParams(lp);
            ImageLoaderUtils.displayImage(imageBean.getU(), viewHolder.image);
            ImageLoaderUtils.displayImageDp(plateBean.getUser().getAvatar(), viewHolder.avatar, 28, 28);
            viewHolder.avatarName.setText(plateBean.getUser().getNickname());
            viewHolder.imageCount.setText(String.valueOf(plateBean.getImg_count()));
            viewHolder.praiseCount.setNumber(plateBean.getLikes());
            // A recycled holder may have hidden the title, so both branches set visibility
            // explicitly.
            if (TextUtils.isEmpty(plateBean.getTitle())) {
                viewHolder.titleBg.setVisibility(View.GONE);
                viewHolder.title.setVisibility(View.GONE);
            } else {
                viewHolder.titleBg.setImageDrawable(titleBackground);
                viewHolder.title.setText(plateBean.getTitle());
                viewHolder.titleBg.setVisibility(View.VISIBLE);
                viewHolder.title.setVisibility(View.VISIBLE);
            }
            viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickEnabled) return;
                    clickEnabled = false;
                    // Marks this plate as the one likeListener updates once the request answers.
                    selectedPlate = plates.get(position);
                    // Logged-out users keep their likes in the local database
                    if (!UserUtils.getIsLogin()){
                        if (likeDao.queryData("MMCommunityLike", String.valueOf(selectedPlate.getId()))){
                            selectedPlate.setIs_like(1);
                        }else {
                            selectedPlate.setIs_like(0);
                        }
                    }

                    // plateBean is the same object as selectedPlate, so for logged-out users this
                    // passes the state just read from the database.
                    likeResponse.isLike(String.valueOf(plateBean.getId()), plateBean.getIs_like(), 0);

                }
            });
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToCommunityDetailsActivity(context, String.valueOf(plateBean.getId()));
                }
            });
            // Logged-in users take the like state from the plate data; logged-out users take it
            // from the local like table.
            if (UserUtils.getIsLogin()) {
                if (likeEvent != null) {
                    // The count moves by one in the event's direction: likes "7" with is_like 0
                    // become "6". Clearing likeEvent afterwards keeps later binds from changing
                    // the count again.
                    if (plateBean.getId().equals(likeEvent.getId())) {
                        plateBean.setIs_like(likeEvent.getIs_like());
                        if (likeEvent.getIs_like() == 0) {
                            plateBean.setLikes((Integer.parseInt(plateBean.getLikes()) - 1) + "");
                        } else {
                            plateBean.setLikes((Integer.parseInt(plateBean.getLikes()) + 1) + "");
                        }
                        likeEvent = null;
                    }
                }
                if (plateBean.getIs_like() == 1) {
                    viewHolder.praiseIcon.setImageResource(R.drawable.img_home_liked);
                } else {
                    viewHolder.praiseIcon.setImageResource(R.drawable.img_home_like);
                }

            } else {
                if (!likeDao.queryData("MMCommunityLike", String.valueOf(plateBean.getId()))) {
                    viewHolder.praiseIcon.setImageResource(R.drawable.img_home_like);
                } else {
                    viewHolder.praiseIcon.setImageResource(R.drawable.img_home_liked);
                }
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, so the RecyclerView supplies the row's layout params.
        View view = inflater.inflate(R.layout.item_community_picture1, null);
        return new CommunityPictureViewHolder(view);
    }


    /**
     * Looks up every child view of the item layout once, so binding only sets values.
     */
    public static class CommunityPictureViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public LinearLayout rootLayout;
        public SimpleDraweeView image;
        public TextView imageCount;
        public ImageView titleBg;
        public TextView title;
        public RelativeLayout topLayout;
        public SimpleDraweeView avatar;
        public TextView avatarName;
        public ImageView praiseIcon;
        public NumberTextView praiseCount;
        public RelativeLayout itemLayout;
        public LinearLayout likeLayout;

        public CommunityPictureViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootLayout = rootView.findViewById(R.id.ll_item_community_pucture_root);
            image = rootView.findViewById(R.id.item_community_picture_img);
            imageCount = rootView.findViewById(R.id.item_community_picture_img_count);
            titleBg = rootView.findViewById(R.id.item_community_picture_title_bg);
            title = rootView.findViewById(R.id.item_community_picture_title);
            topLayout = rootView.findViewById(R.id.item_community_picture_rl_top);
            avatar = rootView.findViewById(R.id.item_community_picture_avatar);
            avatarName = rootView.findViewById(R.id.item_community_picture_avatar_name);
            praiseIcon = rootView.findViewById(R.id.iv_praise);
            praiseCount = rootView.findViewById(R.id.tv_praise);
            likeLayout = rootView.findViewById(R.id.item_community_picture_dz);
            itemLayout = rootView.findViewById(R.id.item_community_picture_rl);
        }
    }

    /**
     * Converts density-independent pixels to pixels with the current display metrics, e.g. 12 dp
     * is 36 px at density 3.
     */
    public final float dpToPx(int dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    public final float getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onClick(View v) {

    }
}
