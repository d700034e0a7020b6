package de.ellazo.shop.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * A small helper class to make access to strings easier with the possibility to replace placeholders at run time
 */

public final class Loca {

	private static Loca staticInstance;

	private Context mContext;

	private Loca() {
	}

	public static void init(Context ctx) {
		// Repeated calls keep the one instance and only replace its context. The application
		// context is stored, so no Activity is held.
		if (staticInstance == null) {
			staticInstance = new Loca();
		}
		staticInstance.setContext(ctx.getApplicationContext());
	}

	private static Loca getInstance() {
		if (staticInstance == null) {
			// Every accessor fails with this exception until init has run.
			throw new RuntimeException("You have to initialize the Loca singleton "
					+ "by calling Loca.init() before calling any other method!");
		} else {
			return staticInstance;
		}
	}

	/**
	 * Returns the string for a given ID
	 */
	public static String getString(String id) {
		// A null id maps to 0, and an unknown name also resolves to 0 via getIdentifier, so both
		// return "".
		return getString(id == null ? 0 : getInstance()
				.mContext
				.getResources()
				.getIdentifier(id, "string", getInstance().mContext.getPackageName()));
	}

	/**
	 * Returns the string for a given ID
	 */
	public static String getString(int resId) {
		String result = "";
		// Ids of zero or below return "" without a lookup. A missing resource is logged and also
		// yields "".
		if (resId > 0) {
			try {
				result = getInstance().mContext.getResources().getString(resId);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the string for a given ID, with parameters replaced
	 */
	public static String getString(String id, Object... args) {
		// A call with only an id picks the non-varargs overload, so this path runs only when
		// arguments follow.
		return getString(getInstance().mContext.getResources().getIdentifier(id, "string", getInstance()
				.mContext
				.getPackageName()), args);
	}

	/**
	 * Returns the string for a given ID, with parameters replaced
	 */
	public static String getString(int resId, Object... args) {
		String result = "";
		if (resId > 0) {
			// Android format arguments are applied first, then {name} placeholders from the same
			// args.
			result = getInstance().mContext.getResources().getString(resId, args);
			result = replacePlaceholders(result, args);
		}
		return result;
	}

	/**
	 * replaces placeholders in a string with a given set (Name/Object) of replacements
	 * <p/>
	 * If given args are not alternating String/Object a string could still be returned. An exception will be logged in those cases.
	 */
	public static String replacePlaceholders(String string, Object... args) {
		// Example: "Size {size}" with args "size", "M" gives "Size M". A null value replaces the
		// placeholder with "".
		String result = string;
		if (string != null) {
			HashMap<String, Object> placeholder_remapping = formatArgsToMap(args);

			if (placeholder_remapping != null) {
				for (Map.Entry<String, Object> replacement : placeholder_remapping.entrySet()) {
					String value = replacement.getValue() != null ? replacement.getValue().toString() : "";
					result = result.replace("{" + replacement.getKey().toString() + "}", value);
				}
			}
		}
		return result;
	}

	private static HashMap<String, Object> formatArgsToMap(Object... args) {
		HashMap<String, Object> result = null;
		// Null or empty args give a null map, so the string comes back unchanged.
		if (args != null && args.length != 0) {
			result = new HashMap<>();
			for (int i = 0; i < args.length; i++) {
				// A Map argument contributes all its entries. Any other argument is a key, paired
				// with the next argument as its value.
				if (args[i] instanceof Map) {
					for (Map.Entry<Object, Object> arg : ((Map<Object, Object>) args[i]).entrySet()) {
						result.put((String) arg.getKey(), arg.getValue());
					}
				} else {
					try {
						String key;
						Object value = null;
						key = String.valueOf(args[i]);

						// A trailing key with no value maps to null.
						if (i + 1 < args.length) {
							value = args[i + 1];
						}
						if (key != null) {
							result.put(key, value);
						}
						i++;
					} catch (ClassCastException e) {
						e.printStackTrace();
						i++;
					} catch (IndexOutOfBoundsException ei) {
						// log an error
						ei.printStackTrace();
						return null;
					}
				}
			}
		}
		return result;
	}

	private void setContext(Context aContext) {
		mContext = aContext.getApplicationContext();
	}

	/**
	 * @param name refers to the name of a color resource. Example: AdNameFontColor --> R.color.AdNameFontColor
	 * @return The Colorid (not a real color yet.) An int.
	 */
	public static int getColorId(String name) {
		// Returns 0 when no color of that name exists.
		return getInstance().mContext.getResources().getIdentifier(name, "color", getInstance().mContext
				.getPackageName());
	}
}
