/*
 * Hands out colours from a fixed ten-entry list in turn. The static index is shared by every
 * caller.
 */
package com.lordavia.logomaker.util;

/**
 * 图标列表的循环调色板
 */
public class ColorPalette {
    private static final int[] COLORS = {
            0xFFA48BDA,
            0xFFF06292,
            0xFFFF8A65,
            0xFFFFB300,
            0xFF9CCC65,
            0xFF26A69A,
            0xFF29B6F6,
            0xFF5C6BC0,
            0xFFAB47BC,
            0xFF8D6E63,
    };
    private static int index;

    public static int getColor() {
        int color = COLORS[index];
        // Wraps with a modulo, so the eleventh call returns the first colour again.
        index = (index + 1) % COLORS.length;
        return color;
    }
}
