// Stand-in for the ad service's medium rectangle banner, which is not rebuilt here:
// a plain grey box of the banner's size that shows where the ad would stand.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class Mrec extends TextView {

    public Mrec(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setWidth((int) (300 * density));
        setHeight((int) (250 * density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Ad");
    }
}
