package unnamed;

import tv.oblalix.OblaLixActivity;

/**
 * Shows a JSON service's result through the media's template: the result is the template's
 * "result" value.
 */
public class JsonServiceExecution extends WorkerTask {

    public JsonServiceExecution(JsonServicePlayer session, Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        super(session, listener, activity, region, index);
    }

    @Override
    public void addParameters() {
        // The template sees the service's whole JSON data under the key "result".
        putJsonParameter("result", ((JsonServicePlayer) getSession()).getJsonData());
    }
}
