/*
 * Fills a weather service's URL placeholders from its descriptor, taking latitude and longitude
 * from the terminal when the descriptor has none. It also adds the unit and location to the
 * template values that its playback sees.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.weather.WeatherPlayerDescriptor;

/**
 * A weather service: its URL's {weather.latitude}, {weather.longitude}, {weather.unit} and
 * {weather.location} are the descriptor's place and unit (the terminal's position when the
 * descriptor gives none); the template also gets the unit and location.
 */
public class WeatherPlayer extends JsonServicePlayer {

    public WeatherPlayer(WeatherPlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
    }

    @Override
    public String getServiceUrl() {
        WeatherPlayerDescriptor weather = (WeatherPlayerDescriptor) getDescriptor();
        TerminalDescriptor terminal = getMedia().getActivity().getTerminal();
        Map<String, Object> place = new HashMap<>();
        // Each coordinate falls back on its own: a descriptor latitude of -8.05 with no longitude
        // gives -8.05 and the terminal's longitude.
        place.put("weather.latitude", weather.getLatitude() != null ? weather.getLatitude() : terminal.getLatitude());
        place.put("weather.longitude", weather.getLongitude() != null ? weather.getLongitude() : terminal.getLongitude());
        place.put("weather.unit", weather.getUnit());
        place.put("weather.location", weather.getLocation());
        return new TemplateReplacer(place).replace(super.getServiceUrl());
    }

    @Override
    public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        // Extends the base playback so the template also receives the unit and location.
        return new JsonServiceExecution(this, listener, activity, region, index) {
            @Override
            public void addParameters() {
                // Base values are added first, then unit and location; location goes through
                // String.valueOf, so the template always gets a string for it.
                super.addParameters();
                WeatherPlayerDescriptor weather = (WeatherPlayerDescriptor) getDescriptor();
                putParameter("unit", weather.getUnit());
                putParameter("location", String.valueOf(weather.getLocation()));
            }
        };
    }
}
