package de.ellazo.shop.api.task;

import de.ellazo.shop.api.response.Style;

/**
 * Callback for StyleDetailsTask that receives the style returned by the request.
 */
public interface StyleDetailsTask$Delegate {
	abstract void callback(Style style);
}
