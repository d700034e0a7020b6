/*
 * Holds one variation of a style, identified by itemId, styleId and variationId; equals and
 * hashCode compare these three just as the table's primary key does. Instances come from buildFrom
 * for API responses, or the DAOs fill their fields directly when reading rows. toSql and updateSql
 * turn an instance back into SQL for a given table name. Style data for a TextView is fetched
 * lazily through an ApiTask and cached in the style field.
 */
package de.ellazo.shop.util.dao;

import android.content.Context;
import android.database.DatabaseUtils;
import android.widget.TextView;

import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ApiTask;
import de.ellazo.shop.api.response.ItemWrapper;
import de.ellazo.shop.api.response.Style;
import de.ellazo.shop.api.response.StyleItem;
import de.ellazo.shop.api.response.VariationWrapper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Product {

	/**
	 * One shared instance: each withStyleId call overwrites its styleId and returns this same
	 * object.
	 */
	private static Product COMP_PRODUCT = new Product();

	protected Product() {}

	protected String itemId;
    protected String styleId;
    protected String variationId;
	protected String name;
	protected int count;
	protected String size;
	protected String color;
	protected double price;
	protected double oldPrice;
	protected String status;
	protected String image;

    protected boolean swipe = false;

	Style style;

	public static Product buildFrom(Style style, ItemWrapper item, VariationWrapper variation) {
		Product product = new Product();

		product.itemId = item.itemId();
		product.styleId = style.getStyleId();
		product.variationId = variation.variationId();
		product.name = style.getName();
        product.count = 1;
		// Two-part sizes are joined with a slash: value 32 and value2 34 give 32/34.
		product.size = (variation.hasValue2()) ?
				String.format("%s/%s", variation.value(), variation.value2()) :
				variation.value();
		product.color = item.colorName();
		product.status = variation.availability();
		product.image = item.getImageUrl();

		product.price = variation.priceValue();
		product.oldPrice = variation.priceOldValue();

		return product;
	}

	public static Product withStyleId(String styleId) {
		COMP_PRODUCT.styleId = styleId;
		return COMP_PRODUCT;
	}

	private String escaped(String str) {
		return DatabaseUtils.sqlEscapeString(str);
	}

	/**
	 * Uses two decimals and a dot separator whatever the device locale, quoted as text, so 12.5
	 * becomes '12.50'.
	 */
	private String escaped(double value) {
		return String.format(Locale.ENGLISH, "'%.2f'", value);
	}

    /**
     * Quoted like the other values; the INTEGER affinity of the count column turns '3' back into
     * 3.
     */
    private String escaped(int value) {
        return String.format(Locale.ENGLISH, "'%d'", value);
    }

	/**
	 * The column list puts size before count, unlike the table, and the values follow the list's
	 * order. Strings pass through sqlEscapeString, which quotes them and doubles embedded single
	 * quotes. Executing this for an existing key throws SQLiteConstraintException.
	 */
	public String toSql(String table) {
		StringBuilder builder = new StringBuilder(String.format("INSERT INTO %s " +
				"('itemId' " +
                ", 'styleId'" +
                ", 'variationId'" +
                ", 'name'" +
				", 'size'" +
				", 'count'" +
				", 'color'" +
				", 'price'" +
				", 'oldprice' " +
				", 'status'" +
				", 'image' " +
				") ", table));

		builder.append("VALUES (").append(escaped(itemId))
				.append(",").append(escaped(styleId))
                .append(",").append(escaped(variationId))
				.append(",").append(escaped(name))
				.append(",").append(escaped(size))
				.append(",").append(escaped(count))
				.append(",").append(escaped(color))
				.append(",").append(escaped(price))
				.append(",").append(escaped(oldPrice))
				.append(",").append(escaped(status))
				.append(",").append(escaped(image))
				.append(")");

		return builder.toString();
	}

    public String getVariationId() {
        return variationId;
    }

    /**
     * Returns itemId, the same value as getItemId.
     */
    public String getId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public String getColor() {
		return color;
	}

	public double getPrice() {
		return price;
	}

	public double getOldPrice() {
		return oldPrice;
	}

	public String getImage() {
		return image;
	}

    public boolean isSwipe() {
        return swipe;
    }

    public void setSwipe(boolean swipe) {
        this.swipe = swipe;
    }

	public int getCount() {
		return count;
	}

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isMoreThanOne() {
        return getCount() > 1;
    }

	public int incCount() {
		count += 1;
		return count;
	}

	/**
	 * Never goes below 1: 2 becomes 1 and 1 stays 1, while incCount has no upper limit.
	 */
	public int decCount() {
		if (count > 1) {
			count -= 1;
		}
		return count;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * A positive oldPrice marks a discount; zero means none.
	 */
	public boolean hasDiscount() {
		return (oldPrice > 0.0);
	}

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	/**
	 * Uses the cached style if present, otherwise fetches it first; addSizeVariations below works
	 * the same way.
	 */
	public void addColorVariations(final TextView view) {
		if (style == null) {
			fetchProductVariations(view);
		} else {
			updateTargetControl(view);
		}
	}

	public void addSizeVariations(final TextView view) {
		if (style == null) {
			fetchProductVariations(view);
		} else {
			updateTargetControl(view);
		}
	}

	final void updateTargetControl(TextView view) {
        List<StyleItem> itemList = Collections.emptyList();
		StringBuilder builder = new StringBuilder();
		for (StyleItem each: itemList) {
			builder.append(String.format(" %s", each.getName()));
		}
		view.setText(builder.toString());
	}

	/**
	 * On success the style is cached, so later calls skip the request. Errors are ignored and
	 * leave style null, so the next call tries again.
	 */
	private void fetchProductVariations(final TextView view) {
		ApiTask<Void, Style> apiTask = new ApiTask<Void, Style>() {
			@Override
			protected Style backgroundRequest(ApiClient apiClient) throws ApiException {
				return apiClient.getStyle(styleId);
			}

			@Override
			protected void onPostExecute(Style style) {
				Product.this.style = style;
				updateTargetControl(view);
			}

			@Override
			protected void onError(ApiException ae, Context context) {

			}
		};
		apiTask.execute();
	}

	/**
	 * Count, name, price and the other fields are ignored, so a basket row with count 3 equals a
	 * fresh product of the same variation. DAOBasket relies on this to find the stored row.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if ((o == null) || (getClass() != o.getClass()))
			return false;

		Product hybris = (Product) o;

		if ((itemId != null) ? !itemId.equals(hybris.itemId) : hybris.itemId != null)
			return false;
		if ((styleId != null) ? !styleId.equals(hybris.styleId) : hybris.styleId != null)
			return false;
        return (variationId != null) ? variationId.equals(hybris.variationId) : hybris.variationId == null;
    }

	/**
	 * Combines the same three ids with multiplier 31, keeping hashCode consistent with equals; a
	 * null id contributes 0.
	 */
	@Override
	public int hashCode() {
		int result = (itemId != null) ? itemId.hashCode() : 0;
		result = (31 * result) + ((styleId != null) ? styleId.hashCode() : 0);
		result = (31 * result) + ((variationId != null) ? variationId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return String.format("Product: \r\n StyleId: %s \r\n ItemId: %s", styleId, itemId);
	}

	/**
	 * Changes only count. Rows are matched by itemId, styleId and variationId.
	 */
	public String updateSql(String table) {
		// Count is written as quoted text such as '3'. When no row matches, the statement changes
		// nothing and raises no error.
		StringBuilder builder = new StringBuilder(String.format("UPDATE %s set " +
				"count = %s " +
				"WHERE itemId = %s " +
                "AND styleId = %s " +
                "AND variationId = %s ",
                table, escaped(count), escaped(itemId), escaped(styleId), escaped(variationId)));
		return builder.toString();
	}

    public String getItemId() {
       return itemId;
    }
}
