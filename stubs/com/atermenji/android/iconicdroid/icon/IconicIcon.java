/* Stand-in for IconicDroid's IconicIcon set, which no registry here serves: a few icons drawn with plain symbols, as the icon fonts are not shipped. */
package com.atermenji.android.iconicdroid.icon;

public enum IconicIcon implements Icon {
    CLUBS('\u2663'), SPADES('\u2660'), DIAMOND('\u2666'), TRIANGLE('\u25B2'), UMBRELLA('\u2602'), LETTER_A('A');

    private final char glyph;

    IconicIcon(char glyph) {
        this.glyph = glyph;
    }

    @Override
    public char getIconUtfValue() {
        return glyph;
    }
}
