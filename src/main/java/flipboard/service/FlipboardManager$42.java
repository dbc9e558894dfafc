/*
 * Location listener that counts fixes until a limit and then unregisters itself from the
 * LocationManager it was given.
 */
package flipboard.service;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import flipboard.util.AndroidUtil;

/**
 * Updates the manager's last location and counts updates in locationUpdateCount.
 */
class FlipboardManager$42 implements LocationListener {
	FlipboardManager$42(FlipboardManager manager, LocationManager locationManager) {
		this.manager = manager;
		this.locationManager = locationManager;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Keeps whichever of the new fix and the previous lastLocation
		// AndroidUtil.getBetterLocation returns.
		this.manager.lastLocation = AndroidUtil.getBetterLocation(location, this.manager.lastLocation);
		// The counter lives on the manager and the test checks for equality, so removal happens
		// only on the update that makes the count exactly 3.
		++this.manager.locationUpdateCount;
		// Stop listening after three location updates
		if (this.manager.locationUpdateCount == 3) {
			this.locationManager.removeUpdates(this);
		}

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	final LocationManager locationManager;
	final FlipboardManager manager;
}
