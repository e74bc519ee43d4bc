// Stand-in for the material design widget library's ButtonFloat: a framework Button, which
// shows the colour given to setBackgroundColor.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFloat extends Button {

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
