/*
 * Builds a BaseQueue on the tags Uri and the TagQueue table, giving a separate persisted queue.
 */
package com.ralnevan.sdk.db;

import android.content.Context;

public final class TagQueueStore extends BaseQueue {

    public TagQueueStore( final Context application ) {
        super( application,
               new ProviderUris( application ).tagsUri(),
               TagQueueTable.TABLE_NAME );
    }
}
