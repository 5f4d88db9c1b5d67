// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), written from the app's callers:
// the pager adapter of a ConvenientBanner; each page gets its own Holder from the creator.
package com.bigkoo.convenientbanner;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class CBPageAdapter extends PagerAdapter {
    /** The older name of the page holder. */
    public interface Holder<T> extends com.bigkoo.convenientbanner.holder.Holder<T> {
    }

    private final CBViewHolderCreator creator;
    private final List<?> datas;
    OnItemClickListener onItemClickListener;

    CBPageAdapter(CBViewHolderCreator creator, List<?> datas) {
        this.creator = creator;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, final int position) {
        com.bigkoo.convenientbanner.holder.Holder<Object> holder = (com.bigkoo.convenientbanner.holder.Holder<Object>) creator.createHolder();
        View view = holder.createView(container.getContext());
        holder.UpdateUI(container.getContext(), position, datas.get(position));
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(position);
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are made afresh when the data changes. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
