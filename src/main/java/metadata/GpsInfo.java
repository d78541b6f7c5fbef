package metadata;

import com.drew.lang.GeoLocation;

public class GpsInfo {
    public GeoLocation location;
    public String altitudeRef;
    public String altitude;

    public GpsInfo() {
    }

    public String getAltitude() {
        return altitude;
    }

    public String getAltitudeRef() {
        return altitudeRef;
    }

    public String getLatitude() {
        // A null location or one whose isZero() is true yields null instead of a formatted number;
        // buildMetaMap stores that null under the latitude key as is.
        if (location == null || location.isZero()) {
            return null;
        }
        // Fixed to eight decimal places, so 31.2 prints as "31.20000000".
        return String.format("%.8f", location.getLatitude());
    }

    public String getLongitude() {
        if (location == null || location.isZero()) {
            return null;
        }
        return String.format("%.8f", location.getLongitude());
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setAltitudeRef(String altitudeRef) {
        this.altitudeRef = altitudeRef;
    }

    public void setLocation(GeoLocation location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "GpsInfo{" +
                "location=" + location +
                ", altitudeRef='" + altitudeRef + '\'' +
                ", altitude='" + altitude + '\'' +
                '}';
    }
}
