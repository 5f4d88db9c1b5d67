/*
 * Click listener on a banner page of the discovery screen. It opens the topic named by the banner
 * and ignores banners without a topic id.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.renrania.reader.activity.TopicHomeActivity;
import com.renrania.reader.adapter.DiscoveryAdatper;
import com.renrania.reader.bean.BannerBean;

/**
 * Opens the topic a banner advertises.
 */
public class BannerClickListener implements View.OnClickListener {
    private final BannerBean bannerBean;

    /**
     * The holder argument is not kept; only the banner matters to the click.
     */
    public BannerClickListener(DiscoveryAdatper.LocalImageHolderView holder, BannerBean bannerBean) {
        this.bannerBean = bannerBean;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(bannerBean.getTopic_id())) {
            // This passes false where the push-click handler passes true for the same topic
            // screen.
            TopicHomeActivity.startTopicHomeActivity(v.getContext(), bannerBean.getTopic_id(), false);
        }
    }
}
