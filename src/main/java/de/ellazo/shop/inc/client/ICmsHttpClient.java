package de.ellazo.shop.inc.client;

import android.content.Context;

import de.ellazo.shop.api.ClubUser;
import de.ellazo.shop.constants.BaseUrl;
import de.ellazo.shop.inc.props.IProperties;

/**
 * Posts to the club's CMS: the URL of a request is the property its key names in
 * assets/urls.properties (IProperties).
 */
public class ICmsHttpClient extends IHttpClient {

	private final CmsAccessToken token;

	public ICmsHttpClient(Context context, CmsAccessToken token) {
		super(context);
		this.token = token;
	}

	public void cmsPost(String key, ClubUser user, String json, IHttpCacheResponseHandler handler) {
		// The key must exist in urls.properties. A value starting with "/" is a path on the club's
		// origin; any other value is used as a full URL.
		String url = new IProperties(context).property(key);
		// a path in urls.properties is on the club's origin
		postUrl(url.startsWith("/") ? BaseUrl.club() + url : url, json, handler);
	}
}
