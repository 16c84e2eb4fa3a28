/*
 * Describes a weather player by latitude, longitude, a location string and a unit. createSession
 * builds a WeatherPlayer from this descriptor and the media.
 */
package tv.oblalix.player.weather;

import tv.oblalix.player.jsonservice.JsonServicePlayerDescriptor;

import unnamed.Media;
import unnamed.WeatherPlayer;

public final class WeatherPlayerDescriptor extends JsonServicePlayerDescriptor {
	/**
	 * The coordinates are boxed Double, so they can be null, as the no-argument constructor leaves
	 * them. Their getters then return null, not 0.0.
	 */
	public Double latitude, longitude;
	public String unit;
	public String location;

	public WeatherPlayerDescriptor(Double latitude, Double longitude, String unit, String location) {
		// No modified or template data is passed up; those keep whatever the parent's no-argument
		// constructor sets.
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.unit = unit;
		this.location = location;
	}

	public WeatherPlayerDescriptor() {
		// The unit defaults to "c", while coordinates and location stay null.
		this(null, null, "c", null);
	}

	@Override
	public WeatherPlayer createSession(Media media) {
		return new WeatherPlayer(this, media);
	}

	public final String getLocation() {
		return location;
	}

	public final Double getLatitude() {
		return latitude;
	}

	public final Double getLongitude() {
		return longitude;
	}

	public final String getUnit() {
		return unit;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public final void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public final void setUnit(String unit) {
		this.unit = unit;
	}
}
