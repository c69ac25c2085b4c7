/*
 * Stand-in for osmbonuspack's GeocoderNominatim, which no package registry serves. It keeps the
 * members the app calls and geocodes offline against the small list of places below instead of
 * asking a Nominatim server: place names are found by their words, coordinates by the nearest
 * places. The user agent and the service URL, which only matter to a real server, are ignored.
 */
package org.osmdroid.bonuspack.location;

import android.location.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GeocoderNominatim {

    /** Farthest place that a reverse lookup still returns. */
    private static final double MAX_REVERSE_DISTANCE_METERS = 5000;

    /** street, postal code, city, region, country, latitude, longitude */
    private static final String[][] PLACES = {
            {"Piazza del Duomo", "20122", "Milano", "Lombardia", "Italia", "45.4642", "9.1900"},
            {"Piazza San Marco", "30124", "Venezia", "Veneto", "Italia", "45.4341", "12.3388"},
            {"Piazza Bra", "37121", "Verona", "Veneto", "Italia", "45.4385", "10.9916"},
            {"Piazza Castello", "10122", "Torino", "Piemonte", "Italia", "45.0712", "7.6858"},
            {"Piazza De Ferrari", "16121", "Genova", "Liguria", "Italia", "44.4075", "8.9339"},
            {"Piazza Maggiore", "40124", "Bologna", "Emilia-Romagna", "Italia", "44.4938", "11.3430"},
            {"Piazza della Signoria", "50122", "Firenze", "Toscana", "Italia", "43.7696", "11.2558"},
            {"Piazza del Campo", "53100", "Siena", "Toscana", "Italia", "43.3184", "11.3316"},
            {"Piazza del Colosseo", "00184", "Roma", "Lazio", "Italia", "41.8902", "12.4922"},
            {"Piazza del Plebiscito", "80132", "Napoli", "Campania", "Italia", "40.8359", "14.2488"},
            {"Piazza Pretoria", "90133", "Palermo", "Sicilia", "Italia", "38.1153", "13.3623"},
            {"Piazza Unità d'Italia", "34121", "Trieste", "Friuli-Venezia Giulia", "Italia", "45.6505", "13.7675"},
    };

    public GeocoderNominatim(String userAgent) {
    }

    public static boolean isPresent() {
        return true;
    }

    public void setService(String serviceUrl) {
    }

    /**
     * The places within 5 km of the point, nearest first.
     */
    public List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) {
        List<String[]> near = new ArrayList<>();
        for (String[] place : PLACES) {
            if (distance(latitude, longitude, place) <= MAX_REVERSE_DISTANCE_METERS)
                near.add(place);
        }
        Collections.sort(near, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return Double.compare(distance(latitude, longitude, a), distance(latitude, longitude, b));
            }
        });
        return toAddresses(near, maxResults);
    }

    /**
     * The places whose address holds every word of the name, ignoring case.
     */
    public List<Address> getFromLocationName(String locationName, int maxResults) {
        String[] words = locationName.toLowerCase(Locale.ROOT).split("[\\s,]+");
        List<String[]> found = new ArrayList<>();
        for (String[] place : PLACES) {
            String text = fullAddress(place).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                if (!word.isEmpty() && !text.contains(word)) {
                    all = false;
                    break;
                }
            }
            if (all)
                found.add(place);
        }
        return toAddresses(found, maxResults);
    }

    private static String fullAddress(String[] place) {
        return place[0] + ", " + place[1] + " " + place[2] + ", " + place[3] + ", " + place[4];
    }

    private static double distance(double latitude, double longitude, String[] place) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(Double.parseDouble(place[5]));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(place[6]) - longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static List<Address> toAddresses(List<String[]> places, int maxResults) {
        List<Address> addresses = new ArrayList<>();
        for (String[] place : places) {
            if (addresses.size() >= maxResults)
                break;
            Address address = new Address(Locale.ITALY);
            address.setAddressLine(0, fullAddress(place));
            address.setThoroughfare(place[0]);
            address.setPostalCode(place[1]);
            address.setLocality(place[2]);
            address.setAdminArea(place[3]);
            address.setCountryName(place[4]);
            address.setCountryCode("IT");
            address.setLatitude(Double.parseDouble(place[5]));
            address.setLongitude(Double.parseDouble(place[6]));
            addresses.add(address);
        }
        return addresses;
    }
}
