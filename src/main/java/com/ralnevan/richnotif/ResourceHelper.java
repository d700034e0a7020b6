package com.ralnevan.richnotif;

import android.content.Context;

/** Looks up resource ids by name at runtime, since library code cannot rely on the app's R class. */
public final class ResourceHelper {
	/**
	 * Resolves a resource id by name and type in the app's package. getIdentifier returns 0 when
	 * nothing matches, which is turned into an exception.
	 */
	static int getResourceId(Context c, String resourceName, String type) {
		int id = c.getResources().getIdentifier(resourceName, type, c.getPackageName());
		if (id == 0) throw new RuntimeException("No resource found that matches the given name "
                                           		+ "\"" + resourceName + "\". "
                                           		+ "Make sure you added RalnevanRichNotification res folder to your project.");
		return id;
	}
}
