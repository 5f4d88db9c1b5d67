/*
 * Lists chapter labels in a popup grid, highlights the label the user taps, and reports the tap
 * through GlobalParams.toSpecialChapterCallback. Highlighting depends on three fields: oldView is
 * the currently highlighted text view, firstView is the last one bound by getView, and
 * mCurrentPosition is the tapped index. Until the first tap, getView applies no styling, so cells
 * keep the layout's own look. After the first tap, getView restyles every bound cell to match
 * mCurrentPosition.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;

import java.util.List;

public class ChapterAdapter2 extends MyBaseAdapter {
    private static final String TAG = "CartoonBookAdapter";
    /**
     * This is a raw List. Each element is shown through String.valueOf, so a null element reads
     * "null".
     */
    private List segmentDataList;
    private Context context;
    private View oldView;
    private View firstView = null;
    private int mCurrentPosition;

    public ChapterAdapter2(Context context, List segmentDataList) {
        super(context, segmentDataList);
        this.segmentDataList = segmentDataList;
        this.context = context;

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

        View view;
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.item_popup_chapter_gridview, null);
            holder = new ViewHolder();
            holder.tvSpecialChapter = (TextView) view.findViewById(R.id.tvSpecialChapter);
            view.setTag(holder);
        }

        holder.tvSpecialChapter.setText(String.valueOf(segmentDataList.get(position)));

        // Once a chapter has been picked, recycled items get the style that matches their position.
        if (oldView != null) {
            if (position == mCurrentPosition) {
                holder.tvSpecialChapter.setBackgroundResource(R.drawable.rect_popup_item_selected);
                holder.tvSpecialChapter.setTextColor(context.getResources().getColor(R.color.global_yellow));
                // Pointing oldView at this recycled view means the next tap clears the cell that
                // now shows the selected chapter.
                oldView = holder.tvSpecialChapter;
            } else {
                holder.tvSpecialChapter.setBackgroundResource(R.drawable.rect_popup_item);
                holder.tvSpecialChapter.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        //为了在不滑动的情况下,点击可切换背景颜色
        firstView = holder.tvSpecialChapter;

        holder.tvSpecialChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPosition = position;
                if (GlobalParams.toSpecialChapterCallback != null) {
                    // The callback receives a 1-based number: tapping position 0 requests chapter
                    // 1.
                    GlobalParams.toSpecialChapterCallback.toSpecialChapter(position + 1);
                }
                // On the first tap, firstView (the last cell bound) is reset to the unselected
                // style and cleared. The tapped view is then highlighted and remembered in
                // oldView.
                if (oldView == null) {
                    oldView = v;
                    if (!oldView.equals(firstView)) {
                        firstView.setBackgroundResource(0);
                    }
                    if (firstView != null) {
                        firstView.setBackgroundResource(R.drawable.rect_popup_item);
                        ((TextView) firstView).setTextColor(context.getResources().getColor(R.color.white));
                        firstView = null;
                    }

                    v.setBackgroundResource(R.drawable.rect_popup_item_selected);
                    ((TextView) v).setTextColor(context.getResources().getColor(R.color.global_yellow));
                } else {
                    // On later taps, any firstView left over from rebinding is cleared, the
                    // previous selection is unstyled, and the tapped view is highlighted and
                    // becomes the new oldView.
                    if (firstView != null) {
                        firstView.setBackgroundResource(R.drawable.rect_popup_item);
                        ((TextView) firstView).setTextColor(context.getResources().getColor(R.color.white));
                        firstView = null;
                    }

                    oldView.setBackgroundResource(R.drawable.rect_popup_item);
                    ((TextView) oldView).setTextColor(context.getResources().getColor(R.color.white));
                    v.setBackgroundResource(R.drawable.rect_popup_item_selected);
                    ((TextView) v).setTextColor(context.getResources().getColor(R.color.global_yellow));
                    oldView = v;
                }

            }

        });

        return view;
    }


    private class ViewHolder {
        TextView tvSpecialChapter;

    }

}
