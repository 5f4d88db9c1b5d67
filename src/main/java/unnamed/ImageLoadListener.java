/*
 * When a cover finishes loading, stores its width divided by its height in the adapter's single
 * scale field. Each later image overwrites the value.
 */
package unnamed;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.renrania.reader.adapter.DiscoveryComicsAdapter;

/**
 * Keeps the width-to-height ratio of the cover that finished loading.
 */
public class ImageLoadListener extends BaseControllerListener<ImageInfo> {
    private final DiscoveryComicsAdapter adapter;

    public ImageLoadListener(DiscoveryComicsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        // A missing info or a zero height is skipped to avoid dividing by zero; a 300 by 400 cover
        // gives 0.75.
        if (imageInfo != null && imageInfo.getHeight() > 0) {
            adapter.scale = (float) imageInfo.getWidth() / imageInfo.getHeight();
        }
    }
}
