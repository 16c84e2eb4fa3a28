package unnamed;

import android.content.Context;
import android.media.AudioManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.oblalix.OblaLixActivity;

/**
 * A media of the terminal as the player holds it: its descriptor data, its folder of downloaded
 * files, and whether it is ready to play and reported to the server. Its player descriptor is the
 * class its MediaType names, with the values of descriptor.json in its folder (keys are the
 * descriptor's field names).
 */
public class Media {

    public static final String DESCRIPTOR_FILE = "descriptor.json";

    private final MediaData data;
    private final OblaLixActivity activity;
    /**
     * volatile, so a change made on another thread is seen without taking a lock.
     */
    private volatile boolean ready;
    private volatile boolean notified;
    private MediaBinding binding;
    /**
     * The media as a download: type "m", its id, and its modification time as the version.
     * setNotified writes this media's notified flag.
     */
    private final Download download = new Download() {
        @Override
        public int getId() {
            return Media.this.getId();
        }

        @Override
        public String getType() {
            return "m";
        }

        @Override
        public String getVersion() {
            return Media.this.getVersion();
        }

        @Override
        public void setNotified(boolean flag) {
            notified = flag;
        }
    };

    public Media(MediaData data, OblaLixActivity activity) {
        this.data = data;
        this.activity = activity;
        // Starts ready when an up-to-date folder is already on disk, so such a media needs no new
        // download.
        this.ready = isDownloaded();
    }

    public int getId() {
        return data.getId();
    }

    public MediaData getData() {
        return data;
    }

    public OblaLixActivity getActivity() {
        return activity;
    }

    /** The folder the media's zip is unpacked into. */
    public String getPath() {
        // Ends with a slash so file names can be appended, e.g. id 12 gives the media directory
        // followed by "12/".
        return AppEnvironment.getMediaDirectory() + getId() + "/";
    }

    /** The folder of the media's template, from the base path. */
    public String getFolder() {
        // The template directory with the base path cut off its front, then the template id. E.g.
        // base + "templates/" and template 7 give "templates/7". A null id gives "null".
        return AppEnvironment.getTemplateDirectory().substring(AppEnvironment.getBasePath().length()) + getTemplateId();
    }

    /** The folder of every media. */
    public String getResourcesDirectory() {
        return AppEnvironment.getMediaDirectory();
    }

    /** This media's own folder. */
    public String getMediaDirectory() {
        return getPath();
    }

    /** The version of the media: its modification time on the server. */
    public String getVersion() {
        return data.getModified();
    }

    /** True when the folder was unpacked after the media's last modification, even from an empty zip. */
    public boolean isDownloaded() {
        File dir = new File(getPath());
        // Without a modification date any existing folder counts. Otherwise the folder's time must
        // be at or after that date, both in milliseconds.
        return dir.isDirectory()
                && (data.getModifiedDate() == null || dir.lastModified() >= data.getModifiedDate().getTime());
    }

    public void markDownloaded() {
        ready = true;
    }

    /** Ready to play: downloaded, and its files still there. */
    public boolean isReady() {
        // The ready flag alone is not enough: the folder may have been removed or become out of
        // date since.
        return ready && isDownloaded();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getName() {
        return data.getName();
    }

    public long getDuration() {
        return data.getDuration();
    }

    /** The media's duration as its player finds it. */
    public void updateDuration(int duration) {
        data.setDuration(duration);
    }

    /** The device's audio settings. */
    public AudioManager settings() {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public Integer getTemplateId() {
        return data.getTemplateId();
    }

    /** A media is buffered ahead of its turn once its files are there. */
    public boolean isPreloadable() {
        return isReady();
    }

    /**
     * Shares the lock of getPlayerSession, so a binding set here is never overwritten halfway
     * through one being built there.
     */
    public synchronized void setBinding(MediaBinding binding) {
        this.binding = binding;
    }

    /**
     * Synchronized so that callers arriving together build only one binding.
     */
    public synchronized AbstractPlayerSession getPlayerSession() {
        if (binding == null) {
            try {
                // An HTML media carries its page inline, in its description: its descriptor makes no session.
                binding = data.getType() == MediaType.HTML ? new MediaBinding(new HtmlPlayerItem(this, data.getDescription()))
                        : new MediaBinding(loadDescriptor(), this);
            } catch (Exception e) {
                // Any failure (unknown class, bad JSON, unknown key) leaves binding null, so the
                // next call tries again.
                throw new IllegalStateException("No player descriptor for " + this, e);
            }
        }
        return binding.getSession();
    }

    private EmptyContent loadDescriptor() throws Exception {
        // The class needs a public no-argument constructor and must be an EmptyContent, otherwise
        // the cast throws.
        EmptyContent descriptor = (EmptyContent) Class.forName(data.getType().getDescriptorClass()).getConstructor().newInstance();
        File file = new File(getPath(), DESCRIPTOR_FILE);
        // Without descriptor.json the descriptor keeps its own defaults.
        if (file.exists()) {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getField sees only public fields, inherited ones included. An unknown key throws
                // and fails the whole load.
                Field field = descriptor.getClass().getField(key);
                field.set(descriptor, value(field.getType(), json.get(key)));
            }
        }
        return descriptor;
    }

    private Object value(Class<?> type, Object json) throws JSONException {
        // JSON null becomes null. Field.set then throws if the field is primitive.
        if (json == JSONObject.NULL) {
            return null;
        } else if (type == Playlist.class) {
            // Checked before the JSON kinds: a Playlist field holds a number, passed to the
            // terminal's getPlaylistAt.
            return activity.getTerminal().getPlaylistAt(((Number) json).intValue());
        } else if (json instanceof JSONArray) {
            // Arrays and objects are copied one level deep only. Nested values stay JSONArray or
            // JSONObject.
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(((JSONArray) json).get(i));
            }
            return list;
        } else if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, ((JSONObject) json).get(key));
            }
            return map;
        } else if (type == int.class || type == Integer.class) {
            // Numbers are narrowed to the field's type, e.g. 2.7 into an int field gives 2. Other
            // types get the JSON value unchanged.
            return ((Number) json).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) json).longValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) json).doubleValue();
        }
        return json;
    }

    public boolean isActive() {
        return data.getActive();
    }

    public boolean isNotified() {
        return notified;
    }

    public Download toDownload() {
        return download;
    }

    @Override
    public String toString() {
        return "Media #" + getId() + " " + data.getName() + " (" + data.getType() + ")";
    }
}
