/*
 * Shows authors as round avatars with nicknames, and tapping an item opens that author's page
 * through AuthorActivity. The list passed in is kept by reference, so the adapter shows whatever
 * that list holds. Any change to it needs a notify call before it appears on screen.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.AuthorActivity;
import com.renrania.reader.bean.childbean.AuthorInfoBean;
import com.renrania.reader.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAuthorListAdapter extends RecyclerView.Adapter<SearchAuthorListAdapter.TypeViewHolder> {

    private Context context;
    private List<AuthorInfoBean> authors = new ArrayList<>();
    /**
     * Overwritten on every bind and every tap, so it holds whichever author was bound or tapped
     * last.
     */
    private AuthorInfoBean selectedAuthor;

    /**
     * The context is cast to Activity when an item is tapped, so it has to be an Activity.
     */
    public SearchAuthorListAdapter(Context context, List<AuthorInfoBean> authors) {
        this.context = context;
        this.authors = authors;
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_comic_type, null);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TypeViewHolder holder, final int position) {
        selectedAuthor = authors.get(position);
        holder.avatarView.setImageURI(Uri.parse(selectedAuthor.getAvatar()));
        // The avatar is drawn as a circle with a 1 dp light border. It is 101 dp square with 9 dp
        // side margins and an 18 dp top margin, each converted to pixels by DensityUtils.
        RoundingParams roundingParams = holder.avatarView.getHierarchy().getRoundingParams();
        roundingParams.setBorder(Color.parseColor("#f9f9f9"), DensityUtils.dp2px(1));
        roundingParams.setRoundAsCircle(true);
        holder.avatarView.getHierarchy().setRoundingParams(roundingParams);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(101), DensityUtils.dp2px(101));
        layoutParams.leftMargin = DensityUtils.dp2px(9);
        layoutParams.rightMargin = DensityUtils.dp2px(9);
        layoutParams.topMargin = DensityUtils.dp2px(18);
        holder.avatarView.setLayoutParams(layoutParams);
        holder.nameView.setText(selectedAuthor.getNickname());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the author again at tap time, using the position captured when the row was
                // bound.
                selectedAuthor = authors.get(position);
                AuthorActivity.startAuthorActivity((Activity) context, selectedAuthor);
            }
        });
    }

    @Override
    public int getItemCount() {
        return authors.size();
    }


    public class TypeViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private SimpleDraweeView avatarView;
        private TextView nameView;

        public TypeViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_type);
            container = (LinearLayout) itemView.findViewById(R.id.ll_type);
            nameView = (TextView) itemView.findViewById(R.id.tv_type);
        }

    }
}
