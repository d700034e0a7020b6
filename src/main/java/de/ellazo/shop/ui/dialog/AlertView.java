/*
 * Shows a one-button message dialog. The constructor fixes the title and message, and show
 * inflates the layout into a fresh Dialog. The OK button routes back to onClick, which dismisses
 * that dialog.
 */
package de.ellazo.shop.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ellazo.shop.R;

public class AlertView implements View.OnClickListener {

    private final String title;
    private final String message;

    /**
     * Replaced on every call to show, so onClick only dismisses the most recently shown dialog.
     */
    private Dialog dialog;

    public AlertView(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public void show(Context context) {
        dialog = new Dialog(context);

        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_alertview, null);

        TextView txtMessage = (TextView) root.findViewById(R.id.dialog_alertview_txtmessage);
        Button btnOk = (Button) root.findViewById(R.id.dialog_alertview_btnok);

        // Dialog requires requestWindowFeature to run before setContentView, which is why the
        // title choice comes before the content is set; a null title removes the title bar
        // entirely.
        if (title != null) {
            dialog.setTitle(title);
        } else {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        txtMessage.setText(message);
        btnOk.setOnClickListener(this);
        dialog.setContentView(root);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.dialog_alertview_btnok:
                dialog.dismiss();
                break;
        }
    }

}
