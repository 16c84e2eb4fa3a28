/*
 * Descriptor that wraps a Playlist and builds a PlaylistPlayerSession from itself and the media.
 * Unlike its siblings, it passes no modified or templateData values to EmptyContent.
 */
package tv.oblalix.player.playlist;

import unnamed.EmptyContent;
import unnamed.Media;
import unnamed.Playlist;
import unnamed.PlaylistPlayerSession;

public final class PlaylistPlayerDescriptor extends EmptyContent {
    public Playlist playlist;

    public PlaylistPlayerDescriptor() {
        // The default leaves the playlist null, so setPlaylist must be called before a session
        // needs it.
        this(null);
    }

    public PlaylistPlayerDescriptor(Playlist playlist) {
        // Relies on EmptyContent's no-argument constructor, which is called implicitly.
        this.playlist = playlist;
    }

    public final Playlist getPlaylist() {
        return playlist;
    }

    public final void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public PlaylistPlayerSession createSession(Media media) {
        return new PlaylistPlayerSession(this, media);
    }

}
