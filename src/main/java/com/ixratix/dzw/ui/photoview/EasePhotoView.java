/*
 * Gives ImageView a one-method tap callback: setClickMeListener wraps the given ClickMe2 in an
 * ordinary OnClickListener, which also makes the view clickable.
 */
package com.ixratix.dzw.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView whose tap is reported through ClickMe2.
 */
public class EasePhotoView extends ImageView {

    public interface ClickMe2 {
        void clicksuccess2();
    }

    public EasePhotoView(Context context) {
        super(context);
    }

    public EasePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any OnClickListener set before, since a view holds only one; passing null still
     * installs a listener, which then does nothing on tap.
     */
    public void setClickMeListener(final ClickMe2 clickMe) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickMe != null) {
                    clickMe.clicksuccess2();
                }
            }
        });
    }
}
