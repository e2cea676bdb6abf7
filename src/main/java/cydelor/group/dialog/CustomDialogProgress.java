/*
 * Dialog that takes its theme from the style and sets the layout resource as its content while
 * being built, ready to show.
 */
package cydelor.group.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain dialog with the given content layout and style, as EasyProgressDialog builds it.
 */
public class CustomDialogProgress extends Dialog {

    public CustomDialogProgress(Context context, int layout, int style) {
        super(context, style);
        this.setContentView(layout);
    }
}
