/*
 * Builds and shows modal dialogs from inflated layouts and keeps the newest one in a package-wide
 * static field. Each cancel button gets a listener from this package that dismisses whatever that
 * field holds. The affirm button runs the caller's listener and does not close the dialog itself,
 * so the caller can use dismissDialog. Each show call overwrites the field without dismissing the
 * previous dialog, so only the newest can be closed through this class.
 */
package com.dalvatec.elantrapie.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;

public class DialogUtils {

    /**
     * Package-private so that the dismiss listeners in this package can reach it; it only ever
     * refers to the most recent dialog.
     */
    static Dialog dialog;

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Whatever the affirm listener does, the dialog stays open until it or the cancel button
     * dismisses it.
     */
    public static void showUnloginDialog(Context context, View.OnClickListener l) {
        dialog = new Dialog(context, R.style.custom_select_dialog);
        View contentView = View.inflate(context, R.layout.dialog_unlogin, null);
        TextView dialog_cancel = (TextView) contentView.findViewById(R.id.tv_custom_dislog_cancel);
        TextView dialog_affirm = (TextView) contentView.findViewById(R.id.tv_custom_dislog_affirm);
        dialog_affirm.setOnClickListener(l);
        dialog_cancel.setOnClickListener(new UnloginDialogDismissListener());
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Uses the same layout as showCustomDialog, but always sets the title and content, even when
     * they are null or empty, and keeps the default button labels.
     */
    public static void showInitDialog(Context context, String title, String text, View.OnClickListener l) {
        dialog = new Dialog(context, R.style.custom_select_dialog);
        View contentView = View.inflate(context, R.layout.dialog_init, null);
        TextView dialog_title = (TextView) contentView.findViewById(R.id.tv_custom_dislog_tilte);
        TextView dialog_content = (TextView) contentView.findViewById(R.id.tv_custom_dislog_content);
        TextView dialog_cancel = (TextView) contentView.findViewById(R.id.tv_custom_dislog_cancel);
        TextView dialog_affirm = (TextView) contentView.findViewById(R.id.tv_custom_dislog_affirm);
        dialog_title.setText(title);
        dialog_content.setText(text);
        dialog_affirm.setOnClickListener(l);
        dialog_cancel.setOnClickListener(new InitDialogDismissListener());
        dialog.setContentView(contentView);
        dialog.show();
    }

    public static void showCustomDialog(Context context, String Title, String content, String dialogCancel, String dialogAffirm, View.OnClickListener listener) {
        dialog = new Dialog(context, R.style.custom_select_dialog);
        View contentView = View.inflate(context, R.layout.dialog_init, null);
        TextView dialog_title = (TextView) contentView.findViewById(R.id.tv_custom_dislog_tilte);
        TextView dialog_content = (TextView) contentView.findViewById(R.id.tv_custom_dislog_content);
        TextView dialog_cancel = (TextView) contentView.findViewById(R.id.tv_custom_dislog_cancel);
        TextView dialog_affirm = (TextView) contentView.findViewById(R.id.tv_custom_dislog_affirm);

        // A null or empty title or content hides that view with GONE, so the layout collapses
        // instead of leaving a blank gap.
        if (Title != null && !("").equals(Title)){
            dialog_title.setText(Title);
        }else{
            dialog_title.setVisibility(View.GONE);
        }

        if (content != null && !("").equals(content)){
            dialog_content.setText(content);
        }else{
            dialog_content.setVisibility(View.GONE);
        }
        // A null label keeps the layout's default button text, but an empty string is applied and
        // leaves the button blank.
        if (dialogCancel != null){
            dialog_cancel.setText(dialogCancel);
        }
        if (dialogAffirm != null){
            dialog_affirm.setText(dialogAffirm);
        }

        dialog_affirm.setOnClickListener(listener);
        dialog_cancel.setOnClickListener(new CustomDialogDismissListener());
        dialog.setContentView(contentView);
        dialog.show();
    }
}
