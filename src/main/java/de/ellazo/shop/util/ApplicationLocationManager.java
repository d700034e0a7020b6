package de.ellazo.shop.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

/**
 * This class handles location data updates via all available location providers. It will also deliver the
 * last known location asap.
 */
public class ApplicationLocationManager implements LocationListener {

	private LocationManager locationManager;
	private Location current_location;
	private LocationCallback callback;
	private final String[] potentialLocationProviders;
	/**
	 * Counts down as providers become disabled or unavailable and up when one reports AVAILABLE.
	 * At zero or below, the callback is told that updates failed.
	 */
	private int availableProvidersLeft = -1; // number of providers that have not failed yet

	public ApplicationLocationManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Providers keep their getAllProviders order, which is also the order getLastKnownLocation
		// tries them in.
		potentialLocationProviders = locationManager.getAllProviders().toArray(new String[0]);
		availableProvidersLeft = potentialLocationProviders.length;
	}

	/**
	 * Calculates and returns in KM the distance from two geographic coordinates.
	 *
	 * @param store_lat Latitude of the given geographical location
	 * @param store_lon longitude of the given geographical location
	 * @return distance in KM.
	 * @throws NullPointerException when current_location == null
	 */
	public static float getDistanceFromGeoCord(final double store_lat, final double store_lon,
											   Location current_location) {
		float distance_km = 0;
		Location location_from_store = new Location(LocationManager.GPS_PROVIDER);
		location_from_store.setLatitude(store_lat);
		location_from_store.setLongitude(store_lon);
		if (current_location != null) {
			float distanceInMeters = current_location.distanceTo(location_from_store);
			// Example: 2500 m from distanceTo gives 2.5 km.
			distance_km = distanceInMeters / (1000.0f);
		} else {
			throw new NullPointerException("current_location is null!");
		}

		return distance_km;
	}

	/**
	 * @param callback Set a callback to get location-related updates. Passing null stops the updates.
	 */
	public void requestLocationUpdates(LocationCallback callback) {
		// After registering, the callback gets the last known location at once. It may be null if
		// no provider has one yet.
		this.callback = callback;
		if (this.callback != null) {
			// Each new registration restarts the failure count from the full provider count.
			availableProvidersLeft = potentialLocationProviders.length;
			for (final String loc_provider : potentialLocationProviders) {
				// Updates come at most every 2 minutes and only after a move of at least 1000 m.
				// This one listener is registered for every provider.
				locationManager.requestLocationUpdates(loc_provider, 120000/** 2 min **/, 1000 /**meters**/, this);
			}

			// Final Attempt to fetch last known location
			this.callback.onReceivedLastKnownLocation(getLastKnownLocation());
		} else {
			locationManager.removeUpdates(this);
		}
	}

	public void stopLocationUpdates() {
		requestLocationUpdates(null);
	}

	@Override
	public void onLocationChanged(Location location) {
		// The fix is stored even without a callback, so a later getLastKnownLocation returns it.
		current_location = location;
		if (callback != null) {
			callback.onReceivedLastKnownLocation(current_location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		onProviderFailed();
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
			onProviderFailed();
		} else if (status == LocationProvider.AVAILABLE) {
			availableProvidersLeft++;
		}
	}

	public void onProviderFailed() {
		// With no callback set, failures are ignored and the counter does not change.
		if (callback != null) {
			availableProvidersLeft--;
			if (availableProvidersLeft <= 0) {
				callback.updateLocationFailed();
				// After total failure the callback still gets the cached or last known location,
				// which may be null.
				callback.onReceivedLastKnownLocation(getLastKnownLocation());
			}
		}
	}

	public Location getLastKnownLocation() {
		// Once a location is held, providers are not queried again. Otherwise the first provider
		// with a non-null fix wins.
		if (current_location == null) {
			for (final String loc_provider : potentialLocationProviders) {
				current_location = locationManager.getLastKnownLocation(loc_provider);
				if (current_location != null) {
					break;
				}
			}
		}
		return current_location;
	}

	public interface LocationCallback {
		public void onReceivedLastKnownLocation(Location location);

		public void updateLocationFailed();
	}
}
