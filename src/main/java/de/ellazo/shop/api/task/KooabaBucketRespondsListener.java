/*
 * Receives the bucket list once a KooabaTask gets a non-null result.
 */
package de.ellazo.shop.api.task;

import java.util.List;

public interface KooabaBucketRespondsListener {
	void onLoadFinished(final List<Bucket> buckets);
}
