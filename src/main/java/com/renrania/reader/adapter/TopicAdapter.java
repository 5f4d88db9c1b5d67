/*
 * Binds Topic items to list rows showing an image, the title and a slice of the post date. getView
 * recycles rows through a ViewHolder kept in each row's tag. Images load through the shared
 * ImageLoader with this adapter's own display options.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.domain.Topic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class TopicAdapter extends MyBaseAdapter<Topic> {
    private static final String TAG = "TopicAdapter";
    private List<Topic> segmentDataList;
    private Context context;
    public DisplayImageOptions optionsTopic;


    public TopicAdapter(Context context,List<Topic> segmentDataList) {
        super(context, segmentDataList);
        this.segmentDataList = segmentDataList;
        this.context = context;

        // The iv_topic_big stub shows while an image loads, and bitmaps are cached in memory and
        // on disk. RGB_565 decoding uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        optionsTopic = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_topic_big)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getCount() {
        return segmentDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View view;
        // A recycled row already carries its ViewHolder in its tag, so its child views are not
        // looked up again.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.item_listview_topic, null);
            holder = new ViewHolder();
            holder.ivTopic = (ImageView) view.findViewById(R.id.ivTopic);
            holder.tvBriefIntro = (TextView) view.findViewById(R.id.tvBriefIntro);
            holder.post_date = (TextView) view.findViewById(R.id.tvDate);
            // Host activity picks the title weight; this only runs at inflation. HotAndAllActivity is
            // matched by name: it hosts fragment.HotFragment, an androidx fragment, and is not built.
            if (context.getClass().getName().equals("com.renrania.reader.HotAndAllActivity")) {
                // Both the typeface style and the paint's fake-bold flag are cleared, since either
                // one alone still draws the title bold.
                holder.tvBriefIntro.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.tvBriefIntro.getPaint().setFakeBoldText(false);
            }else {
                holder.tvBriefIntro.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.tvBriefIntro.getPaint().setFakeBoldText(true);
            }

            // Stored so a later call that gets this row as convertView can take the holder instead
            // of calling findViewById again.
            view.setTag(holder);
        }
        // The image URL is kept as the ImageView tag; a load starts only when the tag differs.
        final Object obj = holder.ivTopic.getTag();
        if (segmentDataList.get(position).getAttachment()!=null && segmentDataList.get(position).getAttachment().getFile()!=null) {
            // Example: a row last bound to file A and reused for a topic with file A skips the
            // load. Reused for file B, the tag becomes B and B is loaded.
            if (!segmentDataList.get(position).getAttachment().getFile().equals(obj)) {
                holder.ivTopic.setTag(segmentDataList.get(position).getAttachment().getFile());
                ImageLoader.getInstance().displayImage(segmentDataList.get(position).getAttachment().getFile(),holder.ivTopic,optionsTopic, animateFirstListener);
            }
        }else {
            // Clearing the tag makes the next topic with a file load it into this row, even if
            // that file equals the one shown before the placeholder.
            holder.ivTopic.setTag(null);
            holder.ivTopic.setImageResource(R.drawable.iv_topic_big);
        }

        holder.tvBriefIntro.setText(segmentDataList.get(position).getPost_title());
        // Takes the characters at indexes 5 through 9, so post_date must be at least 10 characters
        // long or substring throws. For a value shaped yyyy-MM-dd, this keeps the MM-dd part.
        String data = segmentDataList.get(position).getPost_date().substring(5, 10);
        holder.post_date.setText(data);
        return view;
    }

    /**
     * Holds the three child views found once per inflated row.
     */
    private class ViewHolder {
        ImageView ivTopic;
        TextView tvBriefIntro;
        TextView post_date;
    }
}
