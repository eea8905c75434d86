/*
 * Supplies the banner library with Fresco image views. Each page view is created with the scale
 * type passed to the constructor. Each page's image is loaded from the string form of whatever
 * path object the banner hands over.
 */
package com.garreza.peach.commonControler;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Banner pages as Fresco views with the given scale type.
 */
public class ImageLoader extends com.youth.banner.loader.ImageLoader {

    private final ScalingUtils.ScaleType scaleType;

    public ImageLoader(ScalingUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public ImageView createImageView(Context context) {
        SimpleDraweeView view = new SimpleDraweeView(context);
        view.getHierarchy().setActualImageScaleType(scaleType);
        return view;
    }

    /**
     * The view must be one made by createImageView, because it is cast to SimpleDraweeView.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ((SimpleDraweeView) imageView).setImageURI(String.valueOf(path));
    }
}
