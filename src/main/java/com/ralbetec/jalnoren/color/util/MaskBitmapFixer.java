/*
 * Smooths one-pixel steps along mask edges by giving each pixel that differs from both opposite
 * neighbours the colour of whichever neighbour is closer in RGB sum. fix makes a mutable ARGB_8888
 * copy and loads its pixels into maskPixels. It then runs the vertical pass followed by the
 * horizontal pass on that buffer and writes the buffer back. width, height and maskPixels are
 * per-call state shared by the helpers, so two overlapping fix calls on one instance would
 * overwrite each other's data.
 */
package com.ralbetec.jalnoren.color.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 遮罩图片斜线型边缘矫正
 *
 */

public class MaskBitmapFixer {

    /**
     * Row-major buffer where index = y * width + x. Both passes read it and write it in place.
     */
    private int[] maskPixels;
    private int width;
    private int height;

    public Bitmap fix(Bitmap mask) {
        width = mask.getWidth();
        height = mask.getHeight();
        maskPixels = new int[width * height];
        Bitmap bitmap = mask.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.getPixels(maskPixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        // The horizontal pass sees the pixels the vertical pass already replaced.
        fixPointVertical();
        fixPointHorizontal();
        bitmap.setPixels(maskPixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        return bitmap;
    }

    private void fixPointVertical() {
        int len = maskPixels.length;
        int i;
        int ti;
        PixelNode[] nodes = new PixelNode[len];
        PixelNode p = null;
        int ppx;
        int ppy;
        int up, down;
        int upDecrement, downDecrement;
        // This loop only picks directions; colours change in the second loop.
        for (i = 0; i < len; i++) {
            p = new PixelNode();
            p.pixelX = i % width;
            p.pixelY = i / width;
            p.pixelColor = maskPixels[i];
            // The top and bottom rows lack a neighbour. They get a node with direction -1 and are
            // never changed.
            if (isPointValid(p.pixelX, p.pixelY - 1) && isPointValid(p.pixelX, p.pixelY + 1)) {
                up = getColor(p.pixelX, p.pixelY - 1);
                down = getColor(p.pixelX, p.pixelY + 1);
                // A pixel equal to either neighbour is kept and nodes[i] stays null, so only
                // pixels unlike both vertical neighbours are replaced.
                if (up == p.pixelColor || down == p.pixelColor) {
                    continue;
                }
                // Distance is the RGB channel sum, ignoring alpha. For example, with pixel
                // 0x000000 (sum 0), up 0x303030 (144) and down 0xFFFFFF (765), 144 < 765 picks UP.
                // A tie picks DOWN.
                upDecrement = convertColor2Integer(up) - convertColor2Integer(p.pixelColor);
                downDecrement = convertColor2Integer(down) - convertColor2Integer(p.pixelColor);
                p.direction = Math.abs(upDecrement) < Math.abs(downDecrement) ?
                        PixelNode.DIRECTION_UP : PixelNode.DIRECTION_DOWN;
                nodes[i] = p;
            } else {
                nodes[i] = p;
            }
        }
        for (i = 0; i < len; i++) {
            if (nodes[i] != null && nodes[i].direction >= 0) {
                PixelNode node = nodes[i];
                ppx = i % width;
                ppy = i / width;
                if (node.direction == PixelNode.DIRECTION_UP) {
                    ppy--;
                } else if (node.direction == PixelNode.DIRECTION_RIGHT) {
                    ppx++;
                } else if (node.direction == PixelNode.DIRECTION_DOWN) {
                    ppy++;
                } else if (node.direction == PixelNode.DIRECTION_LEFT) {
                    ppx--;
                }
                // maskPixels is rewritten in index order, so an up neighbour at a lower index may
                // already hold its replaced colour.
                ti = getColor(ppx, ppy);
                maskPixels[i] = ti;
            }
        }
    }

    private void fixPointHorizontal() {
        int len = maskPixels.length;
        int i;
        int ti;
        PixelNode[] nodes = new PixelNode[len];
        PixelNode p = null;
        int ppx;
        int ppy;
        int upDecrement, downDecrement;
        int left, right;
        for (i = 0; i < len; i++) {
            p = new PixelNode();
            p.pixelX = i % width;
            p.pixelY = i / width;
            p.pixelColor = maskPixels[i];
            // Mirrors the vertical pass along rows. Here upDecrement and downDecrement hold the
            // left and right differences, and the first and last columns never change.
            if (isPointValid(p.pixelX - 1, p.pixelY) && isPointValid(p.pixelX + 1, p.pixelY)) {
                left = getColor(p.pixelX - 1, p.pixelY);
                right = getColor(p.pixelX + 1, p.pixelY);
                if (left == p.pixelColor || right == p.pixelColor) {
                    continue;
                }
                upDecrement = convertColor2Integer(left) - convertColor2Integer(p.pixelColor);
                downDecrement = convertColor2Integer(right) - convertColor2Integer(p.pixelColor);
                p.direction = Math.abs(upDecrement) < Math.abs(downDecrement) ? PixelNode.DIRECTION_LEFT : PixelNode.DIRECTION_RIGHT;
                nodes[i] = p;
            } else {
                nodes[i] = p;
            }
        }
        for (i = 0; i < len; i++) {
            if (nodes[i] != null && nodes[i].direction >= 0) {
                PixelNode node = nodes[i];
                ppx = i % width;
                ppy = i / width;
                if (node.direction == PixelNode.DIRECTION_UP) {
                    ppy--;
                } else if (node.direction == PixelNode.DIRECTION_RIGHT) {
                    ppx++;
                } else if (node.direction == PixelNode.DIRECTION_DOWN) {
                    ppy++;
                } else if (node.direction == PixelNode.DIRECTION_LEFT) {
                    ppx--;
                }
                ti = getColor(ppx, ppy);
                maskPixels[i] = ti;
            }
        }
    }

    private int getColor(int x, int y) {
        // Does no bounds check. Both passes call it only for neighbours that passed isPointValid.
        return maskPixels[y * width + x];
    }

    private boolean isPointValid(int x, int y) {
        if (x < 0 || x >= width)
            return false;
        if (y < 0 || y >= height)
            return false;
        return true;
    }

    private int convertColor2Integer(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return r + g + b;
    }

    /**
     * Direction -1 from the constructor means keep the pixel. Values 0 to 3 name the neighbour
     * whose colour is copied.
     */
    static class PixelNode {
        public static final int DIRECTION_UP = 0;
        public static final int DIRECTION_RIGHT = 1;
        public static final int DIRECTION_DOWN = 2;
        public static final int DIRECTION_LEFT = 3;

        PixelNode() {
            direction = -1;
        }

        int pixelColor;
        int direction;
        int pixelX;
        int pixelY;
    }
}
