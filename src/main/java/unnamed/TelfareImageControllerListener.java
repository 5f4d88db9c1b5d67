package unnamed;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.renrania.reader.activity.TelfareItemActivity;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * Tells the page's photo view the loaded picture's size, so it can be zoomed.
 */
public class TelfareImageControllerListener extends BaseControllerListener<ImageInfo> {
    private final PhotoDraweeView photoView;

    public TelfareImageControllerListener(TelfareItemActivity.DraweePagerAdapter adapter) {
        // The page being built is the adapter's newest photo view.
        photoView = adapter.currentPhotoView();
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        if (imageInfo != null) {
            photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
        }
    }
}
