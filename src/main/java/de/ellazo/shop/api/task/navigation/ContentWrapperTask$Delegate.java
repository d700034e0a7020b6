package de.ellazo.shop.api.task.navigation;

import de.ellazo.shop.api.response.ContentWrapper;

/**
 * Receives the content wrapper, or null when loading or parsing failed.
 */
public interface ContentWrapperTask$Delegate {
	public void didReceiveContent(ContentWrapper wrapper);
}
