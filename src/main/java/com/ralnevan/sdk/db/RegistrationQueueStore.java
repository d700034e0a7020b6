/*
 * Builds a BaseQueue on the registrations Uri and the RegistrationQueue table, so registration
 * tasks persist through the provider.
 */
package com.ralnevan.sdk.db;

import android.content.Context;

public final class RegistrationQueueStore extends BaseQueue {

    public RegistrationQueueStore( final Context application ) {
        super( application,
               new ProviderUris( application ).registrationsUri(),
               RegistrationQueueTable.TABLE_NAME );
    }
}
