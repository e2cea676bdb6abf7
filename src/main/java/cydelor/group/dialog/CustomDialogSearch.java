/*
 * Dialog themed by the given style, with the layout resource set as its content while being built,
 * ready to show.
 */
package cydelor.group.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain dialog with the given content layout and style, as SearchProgressDialog builds it.
 */
public class CustomDialogSearch extends Dialog {

    public CustomDialogSearch(Context context, int layout, int style) {
        super(context, style);
        this.setContentView(layout);
    }
}
