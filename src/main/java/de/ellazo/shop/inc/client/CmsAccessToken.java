package de.ellazo.shop.inc.client;

/**
 * The access token of the club's CMS, handed to ICmsHttpClient.
 */
public class CmsAccessToken {
}
