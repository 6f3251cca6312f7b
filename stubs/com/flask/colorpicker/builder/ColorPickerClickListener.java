/* Stand-in for the flask colour picker (com.flask:colorpicker), which no registry here serves: only the members this app calls, written from its callers. */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
