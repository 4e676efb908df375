/*
 * Draws a button whose bottom fifth holds eight colour cells. The cells alternate between a
 * saturation variant and a brightness variant of the button's colour. Each pair uses the next step
 * of 0.8, 0.6, 0.4 and 0.2, and the hue is kept.
 */
package ru.cyvetec.colorballance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Button;

public class ColorSwatchButton extends Button {
    /**
     * Opaque black by default; the constructor replaces it with the given colour.
     */
    int color = Color.argb(0xff, 0x00, 0x00, 0x00);

    public ColorSwatchButton(Context context, int color) {
        super(context);
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        Paint paint = new Paint();
        paint.setColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
        paint.setStrokeWidth(10f);

        float[] subBright = new float[]{0.80f, 0.60f, 0.40f, 0.20f};
        // The division is integer before the float conversion, so a 100 px wide button gets 12 px
        // cells and the last 4 px stay uncovered.
        float cellWidth = getWidth() / (2 * subBright.length);
        float offset = 0;
        // Cells run from 80% of the height down to the bottom edge.
        float y = getHeight() * 0.8f;

        float[] hsv = {0f, 0f, 0f};
        // The HSV form of the colour is taken once so that each cell swaps a single component.
        Color.colorToHSV(color, hsv);

        // alternating strips: saturation variant, then brightness variant
        for (int i = 0; i < subBright.length; i++) {

            // Saturation variant: the colour's own hue and value, with saturation replaced by the
            // current step.
            paint.setColor(Color.HSVToColor(
                    new float[]{
                            hsv[0],
                            subBright[i],
                            hsv[2]
                    }
            ));
            canvas.drawRect(offset, y, offset + cellWidth, getBottom(), paint);
            offset += cellWidth;

            // Brightness variant: the colour's own hue and saturation, with value replaced by the
            // same step.
            paint.setColor(Color.HSVToColor(
                    new float[]{
                            hsv[0],
                            hsv[1],
                            subBright[i]
                    }
            ));
            canvas.drawRect(offset, y, offset + cellWidth, getBottom(), paint);
            offset += cellWidth;
        }
    }
}
