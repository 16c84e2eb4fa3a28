package unnamed;

import org.json.JSONObject;

import tv.oblalix.OblaLixActivity;

/**
 * An HTML template playback whose values a subclass adds from its session before the page loads.
 */
public abstract class WorkerTask extends HtmlTemplatePlayer {

    public WorkerTask(AbstractPlayerSession session, Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        super(session, listener, activity, region, index);
    }

    /**
     * Called from beforeLoad; subclasses put their values with putParameter or putJsonParameter.
     */
    public abstract void addParameters();

    @Override
    public void beforeLoad() {
        // Parameters are added just before each load, so they take the session's values at that
        // moment.
        addParameters();
    }

    public void putParameter(String key, Object value) {
        putTemplateValue(key, value);
    }

    public void putJsonParameter(String key, JSONObject value) {
        putJsonValue(key, value);
    }

    @Override
    public Object execute() {
        return null;
    }
}
