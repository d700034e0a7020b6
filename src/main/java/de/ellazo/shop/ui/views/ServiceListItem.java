package de.ellazo.shop.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ellazo.shop.R;

/**
 * A row of the services list: the service's name and an arrow; it keeps the URL of the service's
 * page for the click.
 */
public class ServiceListItem extends LinearLayout {

    private final TextView txtServiceName;
    private String serviceUrl;

    public ServiceListItem(Context context) {
        super(context);
        // The row layout is inflated into this view itself, so the name's TextView is found among
        // its own children.
        LayoutInflater.from(context).inflate(R.layout.service_list_item, this, true);
        txtServiceName = (TextView) findViewById(R.id.txtServiceName);
    }

    public void setText(String text) {
        txtServiceName.setText(text);
    }

    public void setUrl(String url) {
        serviceUrl = url;
    }

    /**
     * Null until setUrl is called.
     */
    public String getServiceUrl() {
        return serviceUrl;
    }
}
