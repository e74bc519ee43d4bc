// Stand-in for the material design widget library's Dialog: a framework dialog showing a title,
// a message, an accept button (android.R.id.button1) and a cancel button (android.R.id.button2).
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {

    private final Button buttonAccept;
    private final Button buttonCancel;

    public Dialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        buttonAccept = addButton(layout, android.R.id.button1, "Accept");
        buttonCancel = addButton(layout, android.R.id.button2, "Cancel");
        setContentView(layout);
    }

    private static Button addButton(LinearLayout layout, int id, String label) {
        Button button = new Button(layout.getContext());
        button.setId(id);
        button.setText(label);
        layout.addView(button);
        return button;
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        buttonAccept.setOnClickListener(listener);
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        buttonCancel.setOnClickListener(listener);
    }
}
