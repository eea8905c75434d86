// Stand-in for the AwesomeQRCode library (com.github.SumiMakito:AwesomeQRCode 1.0.x), not served by any registry.
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Renders a QR code (zxing, error correction H) into a size x size bitmap: margin pixels on each side,
 * data dots scaled by dataDotScale, finder patterns full size; an optional background image under the
 * code, whose average colour replaces colorDark when autoColor is set.
 */
public class AwesomeQRCode {

    public static Bitmap create(String contents, int size, int margin, float dataDotScale, int colorDark,
                                int colorLight, Bitmap backgroundImage, boolean whiteMargin, boolean autoColor) {
        BitMatrix matrix;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            // Asking for size 0 gives one bit per module.
            matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, 0, 0, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        if (dataDotScale <= 0 || dataDotScale > 1) {
            dataDotScale = 1f;
        }
        if (backgroundImage != null && autoColor) {
            colorDark = getAverageColor(backgroundImage);
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int innerSize = size - 2 * margin;
        canvas.drawColor(whiteMargin ? Color.WHITE : colorLight);
        if (backgroundImage != null) {
            Rect dst = whiteMargin ? new Rect(margin, margin, margin + innerSize, margin + innerSize)
                    : new Rect(0, 0, size, size);
            canvas.drawBitmap(backgroundImage, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            Paint light = new Paint();
            light.setColor(colorLight);
            canvas.drawRect(margin, margin, margin + innerSize, margin + innerSize, light);
        }

        Paint dark = new Paint(Paint.ANTI_ALIAS_FLAG);
        dark.setColor(colorDark);
        Paint lightDot = new Paint(Paint.ANTI_ALIAS_FLAG);
        lightDot.setColor(colorLight);
        int modules = matrix.getWidth();
        float moduleSize = innerSize / (float) modules;
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                float scale = isFinderPattern(x, y, modules) ? 1f : dataDotScale;
                float inset = moduleSize * (1 - scale) / 2;
                RectF rect = new RectF(margin + x * moduleSize + inset, margin + y * moduleSize + inset,
                        margin + (x + 1) * moduleSize - inset, margin + (y + 1) * moduleSize - inset);
                if (matrix.get(x, y)) {
                    canvas.drawRect(rect, dark);
                } else if (backgroundImage != null && scale < 1f) {
                    canvas.drawRect(rect, lightDot);
                }
            }
        }
        return bitmap;
    }

    private static boolean isFinderPattern(int x, int y, int modules) {
        return (x < 7 && y < 7) || (x >= modules - 7 && y < 7) || (x < 7 && y >= modules - 7);
    }

    private static int getAverageColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long r = 0;
        long g = 0;
        long b = 0;
        for (int pixel : pixels) {
            r += Color.red(pixel);
            g += Color.green(pixel);
            b += Color.blue(pixel);
        }
        int count = Math.max(1, pixels.length);
        return Color.rgb((int) (r / count), (int) (g / count), (int) (b / count));
    }
}
