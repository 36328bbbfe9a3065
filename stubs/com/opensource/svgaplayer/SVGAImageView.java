// Stand-in for the SVGA player's animation view (not served; an animation renderer). The chat screens
// only bind it from their layouts, so it is a plain ImageView.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
