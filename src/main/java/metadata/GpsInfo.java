package metadata;

import a4.i_2;

public class GpsInfo {
    public i_2 location;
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
        // A null location or one whose f() is true yields null instead of a formatted number;
        // buildMetaMap stores that null under the latitude key as is.
        if (location == null || location.f()) {
            return null;
        }
        // Fixed to eight decimal places, so 31.2 prints as "31.20000000".
        return String.format("%.8f", location.d());
    }

    public String getLongitude() {
        if (location == null || location.f()) {
            return null;
        }
        return String.format("%.8f", location.e());
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setAltitudeRef(String altitudeRef) {
        this.altitudeRef = altitudeRef;
    }

    public void setLocation(i_2 location) {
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
