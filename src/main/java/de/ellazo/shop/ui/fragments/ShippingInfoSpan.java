/*
 * Makes linked text that opens a dialog with the shipping title and text; the dialog's one button
 * closes it. The span keeps the fragment to reach its activity and resources.
 */
package de.ellazo.shop.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import de.ellazo.shop.R;

class ShippingInfoSpan extends ClickableSpan {

    final ProductDetailsFragment fragment;

    ShippingInfoSpan(ProductDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        new AlertDialog.Builder(this.fragment.getActivity())
                .setTitle(R.string.shipping_info_title)
                .setMessage(R.string.shipping_info)
                .setNeutralButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(true).show();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // super sets the link colour and underline; this line then replaces only the colour.
        ds.setColor(fragment.getResources().getColor(R.color.prodDetailsTextBlue));
    }
}
