/*
 * Holder that renders a StandGrid's data string as a QR code bitmap with the AwesomeQRCode library
 * and shows it in an image view.
 */
package com.garreza.peach.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.R;
import com.garreza.peach.entity.StandGrid;
import com.garreza.peach.manager.DisplayManager;
import com.github.sumimakito.awesomeqr.AwesomeQRCode;

public class QRCodeAdapter extends BaseHolder<StandGrid> {

    @Bind(R.id.imvQRCode)
    ImageView imvQRCode;

    public QRCodeAdapter(View view) {
        super(view);
        DisplayManager.scaleLayout((ViewGroup) view);
        ButterKnife.bind(this, view);
    }

    /**
     * Every bind encodes the tile's data into a new bitmap.
     */
    @Override
    public void bindData(StandGrid grid) {
        // Asks for a 300 px code with a 10 px margin, full-size dots, black on white and no
        // background image; the encoding runs on the calling thread during the bind.
        Bitmap qrCode = AwesomeQRCode.create(
                grid.getData(),
                300,
                10,
                1.0f,
                Color.BLACK,
                Color.WHITE,
                null,
                true,
                true
        );
        imvQRCode.setImageBitmap(qrCode);
    }
}
