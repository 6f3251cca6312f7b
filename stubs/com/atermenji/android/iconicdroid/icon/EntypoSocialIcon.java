/* Stand-in for IconicDroid's EntypoSocialIcon set, which no registry here serves: a few icons drawn with plain symbols, as the icon fonts are not shipped. */
package com.atermenji.android.iconicdroid.icon;

public enum EntypoSocialIcon implements Icon {
    GITHUB('G'), TWITTER('T'), FACEBOOK('F'), SKYPE('S'), LINKEDIN('L');

    private final char glyph;

    EntypoSocialIcon(char glyph) {
        this.glyph = glyph;
    }

    @Override
    public char getIconUtfValue() {
        return glyph;
    }
}
