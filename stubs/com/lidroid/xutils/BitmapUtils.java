// Stand-in for the xUtils 2 library: a small working replacement, called members only.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Image loading, handed on to Glide. */
public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /** Loads uri (http(s) url, content uri or file path) into the ImageView container. */
    public void display(View container, String uri) {
        Glide.with(context).load(uri).into((ImageView) container);
    }
}
