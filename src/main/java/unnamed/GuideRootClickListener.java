package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrania.reader.activity.MainActivity;
import com.renrania.reader.utils.DensityUtils;

/**
 * Second step of the main-screen guide: the hint moves down to the attention tab and the button
 * that closes the guide appears.
 */
public class GuideRootClickListener implements View.OnClickListener {
    private final ImageView guideImage;
    private final RelativeLayout.LayoutParams params;
    private final Button guideButton;

    public GuideRootClickListener(ImageView guideImage, RelativeLayout.LayoutParams params, Button guideButton) {
        this.guideImage = guideImage;
        this.params = params;
        this.guideButton = guideButton;
    }

    @Override
    public void onClick(View v) {
        params.setMargins(0, MainActivity.attentionDimen, DensityUtils.dp2px(3), 0);
        guideImage.setLayoutParams(params);
        guideButton.setVisibility(View.VISIBLE);
    }
}
