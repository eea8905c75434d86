/*
 * Recommendation tile holder that shows a background image, a title, a rating as text and as up to
 * five stars, and an optional right-hand info label, all read from one Kv. Each bind first resets
 * the stars and the rating text so a recycled tile keeps nothing from its previous item. It then
 * applies the rating and the info only when their keys are present.
 */
package com.garreza.peach.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ruffian.library.widget.RTextView;

public class RecommendationsAdapter extends VodBaseHolder {

    @Bind(R.id.imgBackground)
    SimpleDraweeView imgBackground;
    @Bind(R.id.txtSlot1)
    RTextView txtSlot1;
    @Bind(R.id.txtSlot2)
    RTextView txtSlot2;
    @Bind(R.id.txtSlotRight)
    RTextView txtSlotRight;
    @Bind(R.id.img_star_1)
    ImageView img_star_1;
    @Bind(R.id.img_star_2)
    ImageView img_star_2;
    @Bind(R.id.img_star_3)
    ImageView img_star_3;
    @Bind(R.id.img_star_4)
    ImageView img_star_4;
    @Bind(R.id.img_star_5)
    ImageView img_star_5;


    public RecommendationsAdapter(View view) {
        super(view);
        DisplayManager.scaleLayout((ViewGroup) view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindData(final Kv kv) {
        imgBackground.setImageURI(kv.getStr("image"));

        txtSlot1.setText(kv.getStr("title"));
        ImageView[] starArray = {img_star_1, img_star_2, img_star_3, img_star_4, img_star_5};
        // A recycled tile starts from five unlit stars and an empty rating.
        for (ImageView star : starArray) {
            star.clearColorFilter();
            star.setImageResource(R.drawable.icon_star);
        }
        txtSlot2.setText("");
        if (kv.containsKey("rating")) {

            // The raw string is shown as given, even when it does not parse as a number.
            txtSlot2.setText(kv.getStr("rating"));

            float rating = 0.0f;
            // A rating that does not parse stays 0, so its text appears but no star is lit.
            try {
                rating = Float.parseFloat(kv.getStr("rating"));
            } catch (NumberFormatException e) {

            }
            // A rating out of 10 maps to five stars, and half a star remains from an odd point.
            // Example: 7.6 gives 3.8, so 3 tinted stars and a half fourth star. A rating of 10.0
            // gives 5 stars and no half.
            int fullStars = (int) (rating / 2);
            // A half star appears only when there is at least one full star. A rating of 1.5 gives
            // 0.75, so fullStars is 0 and no star changes. A rating of 9.0 gives 4.5, so 4 stars
            // are tinted and the fifth is a half star.
            if (fullStars > 0) {
                boolean half = rating / 2 - fullStars >= 0.5f;

                int i = 0;
                while (i < fullStars) {
                    starArray[i].setColorFilter(Color.parseColor("#ffd200"));
                    i++;
                }
                // After the loop i equals fullStars, so the half star replaces the first untinted
                // star.
                if (half)
                    starArray[i].setImageResource(R.drawable.icon_half_star);

            }
        }

        // Without "info" the label is hidden, so a recycled tile does not show an earlier item's
        // info.
        if (kv.containsKey("info")) {
            txtSlotRight.setText(kv.getStr("info"));
            txtSlotRight.setVisibility(View.VISIBLE);
        } else {
            txtSlotRight.setVisibility(View.GONE);
        }

    }


    @Override
    public void onItemPreSelected() {
        super.onItemPreSelected();
    }

    @Override
    public void onItemSelected() {
        super.onItemSelected();
    }
}
