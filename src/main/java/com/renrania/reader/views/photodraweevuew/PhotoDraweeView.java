/*
 * Subclass of the library's zoomable photo view that adds no behaviour, so layouts can name it
 * under this package.
 */
package com.renrania.reader.views.photodraweevuew;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放查看的图片控件，行为同 me.relex.photodraweeview.PhotoDraweeView
 */
public class PhotoDraweeView extends me.relex.photodraweeview.PhotoDraweeView {

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
