/* Stand-in for IconicDroid's icon interface, which no registry here serves: only the members this app calls, written from its callers. */
package com.atermenji.android.iconicdroid.icon;

public interface Icon {
    /** The glyph the drawable draws for this icon. */
    char getIconUtfValue();
}
