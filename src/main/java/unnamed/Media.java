package unnamed;

import java.io.File;

import tv.oblalix.OblaLixActivity;

/**
 * A media of the terminal as the player holds it: its descriptor data, its folder of downloaded
 * files, and whether it is ready to play and reported to the server.
 */
public class Media {

    private final MediaData data;
    private final OblaLixActivity activity;
    private volatile boolean ready;
    private volatile boolean notified;
    private final Download download = new Download() {
        @Override
        public int getCount() {
            return getId();
        }

        @Override
        public String getName() {
            return "m";
        }

        @Override
        public String getTitle() {
            return getVersion();
        }

        @Override
        public void setFlag(boolean flag) {
            notified = flag;
        }
    };

    public Media(MediaData data, OblaLixActivity activity) {
        this.data = data;
        this.activity = activity;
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
        return AppEnvironment.getMediaDirectory() + getId() + "/";
    }

    /** The version of the media: its modification time on the server. */
    public String getVersion() {
        return data.getModified();
    }

    /** True when the folder holds files unpacked after the media's last modification. */
    public boolean isDownloaded() {
        File dir = new File(getPath());
        String[] files = dir.list();
        return files != null && files.length > 0
                && (data.getModifiedDate() == null || dir.lastModified() >= data.getModifiedDate().getTime());
    }

    public void markDownloaded() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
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
