package com.ralnevan.sdk.db;

import android.content.Context;
import android.net.Uri;

final class ProviderUris {
    final String authority;

	 ProviderUris(Context context) {
        // The authority is the package name plus ".RALNEVAN_PROVIDER", e.g.
        // com.example.app.RALNEVAN_PROVIDER. Provider registers its paths under this same authority,
        // so the path segments below must match the ones it adds.
        authority = context.getPackageName() + "." + "RALNEVAN_PROVIDER";
	}

	final Uri tagsUri() {
		return Uri.parse("content://" + authority + "/tags");
	}
	
	final Uri registrationsUri() {
		return Uri.parse("content://" + authority + "/registrations");
	}

    final Uri metricsUri() {
        return Uri.parse("content://" + authority + "/metrics");
    }
}
