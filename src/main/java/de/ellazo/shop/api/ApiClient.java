package de.ellazo.shop.api;

/**
 * The shop REST client. The API tasks hand one to their requests.
 */
public class ApiClient extends AbsApi {
}
