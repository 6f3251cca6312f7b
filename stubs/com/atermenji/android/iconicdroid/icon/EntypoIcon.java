/* Stand-in for IconicDroid's EntypoIcon set, which no registry here serves: a few icons drawn with plain symbols, as the icon fonts are not shipped. */
package com.atermenji.android.iconicdroid.icon;

public enum EntypoIcon implements Icon {
    LOCATION_INV('\u25BC'), HEART('\u2665'), STAR('\u2605'), CIRCLE('\u25CF'), SQUARE('\u25A0'), PLUS('\u271A');

    private final char glyph;

    EntypoIcon(char glyph) {
        this.glyph = glyph;
    }

    @Override
    public char getIconUtfValue() {
        return glyph;
    }
}
