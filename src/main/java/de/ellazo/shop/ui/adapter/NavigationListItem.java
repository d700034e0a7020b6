/*
 * Describes one navigation menu entry: an upper-cased title, an icon resource, a category that
 * picks the title color, and either an in-app Destination or an external Intent. With the
 * Destination constructor the intent stays null, and with the Intent constructor the destination
 * is fixed to EXTERNAL.
 */
package de.ellazo.shop.ui.adapter;

import android.content.Context;
import android.content.Intent;

import de.ellazo.shop.R;

public class NavigationListItem {

	private final String title;
	private final int icon_id;
	private final Destination destination;
    private final Intent intent;
    private final Category category;

	public NavigationListItem(String title, int icon_id, Category category, Destination destination) {
		// Upper-casing uses the default locale, and a null title throws here.
		this.title = title.toUpperCase();
		this.icon_id = icon_id;
		this.destination = destination;
        this.category = category;
        this.intent = null;
	}

    public NavigationListItem(String title, int icon_id, Category category, Intent intent) {
        this.title = title.toUpperCase();
        this.icon_id = icon_id;
        this.destination = Destination.EXTERNAL;
        this.intent = intent;
        this.category = category;
    }

	public String getTitle() {
		return title;
	}

	public int getIconId() {
		return icon_id;
	}

	public Destination getDestination() {
		return destination;
	}

    public Intent getIntent() {
        return intent;
    }

    public Category getCategory() {
        return category;
    }

    public enum Category {

        NAV(R.color.blue), ME(R.color.dark_green), OTHER(R.color.black);

        private final int color_res_id;

        private Category(int color_res_id) {
            this.color_res_id = color_res_id;
        }

        /**
         * Resolves the color resource through the given context on each call.
         */
        public final int getColor(Context context) {
            return context.getResources().getColor(color_res_id);
        }
    }

    public enum Destination {

	    HOME, SHOP, CLUB, STORE_LOCATIONS, SCANNER, NEWS, OTHER_SERVICES, MY_ACCOUNT, FAVORITES, BASKET, OTHER_APPS, EXTERNAL, UNKNOWN, UNDEFINED;
    }
}
