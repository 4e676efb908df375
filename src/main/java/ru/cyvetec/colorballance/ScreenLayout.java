/*
 * Derives all screen geometry from the display size: the colour wheel, the swatch row or column,
 * the brightness slider and the cell width. When width ≤ height (portrait), the wheel fills the
 * top square and the swatches and a horizontal slider lie below it. Otherwise the wheel sits at
 * the left and the swatches and a vertical slider lie to its right. The constructor stores the
 * shorter side as width and derives margin, handle radius, gap and bar length from it. The build
 * methods read the display size again on each call.
 */
package ru.cyvetec.colorballance;

import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.view.Display;

import java.util.Vector;

public class ScreenLayout {
    /**
     * Static, so each new ScreenLayout overwrites the value that every instance and handle circle
     * uses afterwards.
     */
    static int handleRadius = 30;
    int margin = 40;
    int width;
    int height;
    int gap = 300;
    final int sliderThickness = 50;
    final int sliderInset = 10;
    public final int knobWidth = 30;
    final int swatchCount = 5;
    int barLength = 100;
    /**
     * When nonzero, replaces the swatches' y position in portrait and their x position in
     * landscape.
     */
    public int forcedSize = 0;

    Display display;

    public ScreenLayout(Display disp) {
        this.display = disp;
        Point size = new Point();
        display.getSize(size);
        if (size.x <= size.y) {
            width = size.x;
            height = size.y;
            // A 1080×1920 display gives margin 1080/18 = 60; landscape divides by 10 instead.
            margin = Math.min(width, height) / 18;
        } else {
            width = size.y;
            height = size.x;
            margin = Math.min(width, height) / 10;
        }
        // One twentieth of the shorter side, e.g. 1080 → 54.
        handleRadius = (Math.min(width, height) / 10) / 2;
        // A quarter of the difference between the sides, e.g. (1920−1080)/4 = 210.
        gap = Math.abs(width - height) / 4;
        // e.g. 1080 − 4·60 = 840.
        barLength = Math.min(width, height) - margin * 4;
    }

    public int width() {
        return width;
    }

    public Vector<ColorBox> buildSwatches(int n) {
        Vector<ColorBox> result = new Vector<ColorBox>();
        Point size = new Point();
        display.getSize(size);
        if (size.x <= size.y) {
            int x = margin;
            // n equal steps across the width inside the margins. Integer division leaves any
            // remainder at the right, e.g. (1080−120)/3 = 320.
            int w = (size.x - 2 * margin) / n;
            int h;
            if (forcedSize != 0)
                h = forcedSize;
            else
                h = size.x;
            for (int i = 0; i < n; i++) {
                ColorBox box = new ColorBox(x, h, w, gap);
                result.add(box);
                x += w;
            }
        } else {
            int x = forcedSize;
            if (forcedSize == 0)
                x = size.y;
            int y = margin;
            // barLength is split into n equal steps, so the column lines up with the vertical
            // slider.
            int h = barLength / n;
            for (int i = 0; i < n; i++) {
                ColorBox box = new ColorBox(x, y, gap, h);
                result.add(box);
                y += h;
            }
        }
        return result;
    }

    public int height() {
        return height;
    }

    public Circle centerPoint() {
        Circle result = null;
        Point size = new Point();
        display.getSize(size);
        if (size.x <= size.y) {
            // Portrait wheel: centred in the top square, with the radius shrunk by two handle
            // radii so that rim handles stay on screen, e.g. 1080 wide → centre (540,540), radius
            // 432.
            result = new Circle(size.x / 2,
                    size.x / 2,
                    size.x / 2 - handleRadius * 2);
        } else {
            // Landscape wheel: centred in the left square, raised by one margin, with a radius
            // inside 1.5 margins.
            result = new Circle(size.y / 2,
                    size.y / 2 - margin,
                    size.y / 2 - margin - margin / 2);
        }
        return result;
    }

    public GradientSlider buildSlider() {
        GradientSlider slider = null;

        Point size = new Point();
        display.getSize(size);
        Boolean horizontal = false;
        ColorBox channel = null;
        ColorBox knob = null;
        LinearGradient gradient;
        if (size.x <= size.y) {
            int w = size.x - margin * 2;
            // Below the swatches, which start at y = screen width and have height gap.
            int y = size.x + margin + gap;
            channel = new ColorBox(margin, y, w, sliderThickness);
            // The knob starts at the right end of the channel, the white end of the gradient, and
            // reaches sliderInset beyond the channel on both sides.
            knob = new ColorBox(margin + w, y - sliderInset, knobWidth, sliderThickness + sliderInset * 2);
            // Black to white from left to right along the channel.
            gradient = new LinearGradient((float) channel.left, (float) channel.top, (float) channel.right, (float) channel.top, 0xff000000, 0xffffffff, Shader.TileMode.CLAMP);
            horizontal = true;
        } else {
            int h = barLength;
            int x = size.y + margin + gap;
            channel = new ColorBox(x, margin, sliderThickness, h);
            // The knob starts at the bottom end, the white end of the vertical black-to-white
            // gradient.
            knob = new ColorBox(x - sliderInset, margin + h, sliderThickness + sliderInset * 2, knobWidth);
            gradient = new LinearGradient((float) channel.left, (float) channel.top, (float) channel.left, (float) channel.bottom, 0xff000000, 0xffffffff, Shader.TileMode.CLAMP);
            horizontal = false;
        }
        slider = new GradientSlider(channel, knob, gradient, horizontal);
        return slider;
    }

    public int cellWidth() {
        int w;
        Point size = new Point();
        display.getSize(size);
        if (size.x <= size.y)
            w = (size.x - 2 * margin) / 4 / 6;
        else
            w = (size.y - 2 * margin) / 4 / 7;
        return w;
    }

    boolean isPortrait() {
        Point size = new Point();
        display.getSize(size);
        // A square display counts as portrait, matching the branches in the other methods.
        return (size.x <= size.y);
    }
}
