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
        DisplayManager.adaptToScreen((ViewGroup) view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindData(final Kv kv) {
        imgBackground.setImageURI(kv.getStr("image"));

        txtSlot1.setText(kv.getStr("title"));
        // Without a "rating" key the stars are left as they are.
        if (kv.containsKey("rating")) {

            txtSlot2.setText(kv.getStr("rating"));

            // An unparsable rating stays at 0, which lights no stars.
            float flag = 0.0f;
            try {
                flag = Float.parseFloat(kv.getStr("rating"));
            } catch (NumberFormatException e) {

            }
            // A rating out of 10 maps to five stars, and its first decimal digit decides a half
            // star. Example: 7.6 gives 3 tinted stars, and 76 % 10 = 6 ≥ 5 turns the fourth star
            // into a half star. A rating of 10.0 gives 5 stars and no half.
            int integer = (int) (flag / 2);
            if (integer > 0) {
                int fractional = (int) (flag * 10) % 10;
                boolean half = fractional >= 5;
                ImageView[] starArray = {img_star_1, img_star_2, img_star_3, img_star_4, img_star_5};

                int i = 0;
                while (i < integer) {
                    starArray[i].setColorFilter(Color.parseColor("#ffd200"));
                    i++;
                }
                if (half)
                    starArray[i].setImageResource(R.drawable.icon_half_star);

            }
        }

        // GONE frees the space of the right slot when there is no "info".
        if (kv.containsKey("info")) {
            txtSlotRight.setText(kv.getValue("info"));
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
