/* Stand-in for IconicDroid's FontAwesomeIcon set, which no registry here serves: a few icons drawn with plain symbols, as the icon fonts are not shipped. */
package com.atermenji.android.iconicdroid.icon;

public enum FontAwesomeIcon implements Icon {
    STAR('\u2605'), HEART('\u2665'), MUSIC('\u266A'), CHECK('\u2713'), CLOUD('\u2601'), SUN('\u2600');

    private final char glyph;

    FontAwesomeIcon(char glyph) {
        this.glyph = glyph;
    }

    @Override
    public char getIconUtfValue() {
        return glyph;
    }
}
