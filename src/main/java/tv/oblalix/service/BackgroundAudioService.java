package tv.oblalix.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppEnvironment;
import unnamed.Log;

/**
 * Background audio service. Plays simple audio streams on background
 */
public class BackgroundAudioService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	public static final Logger log = LoggerFactory.getLogger(BackgroundAudioService.class);

	/**
	 * Created in onCreate; play and onUnbind assume it exists.
	 */
	public MediaPlayer mediaPlayer;
	public IBinder binder = new LocalBinder();
	public PlaybackListener listener;
	

	public void play(String url) {
		try {
			Log.trace(log, "BackgroundAudioService.play(). %s", url);

			// A request that arrives during playback is dropped, not queued, so the current stream
			// keeps playing.
			if (mediaPlayer.isPlaying()) {
				Log.info(log, "Already playing. Playback of %s ignored", url);
				return;
			}

			// setDataSource only works on a reset player; onCompletion resets it so the next URL
			// can be loaded.
			mediaPlayer.setDataSource(url);
			// prepare() is blocking and runs on the caller's thread until the stream is ready.
			mediaPlayer.prepare();
			mediaPlayer.start();

		} catch (Exception e) {
			Log.exception(log, "Error trying to play media: %s", e, url);
			// Back to the idle state, so that the next play() can set a new data source.
			mediaPlayer.reset();
			// Errors are logged and then rethrown unchecked, so callers see the failure too.
			throw new RuntimeException(e);
		}
	}

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.trace(log, "Service Bound");
        return binder;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.debug(log, "bg audio complete");
		// Resetting here lets a later play() call set a new data source.
		mp.reset();
		if (listener != null) {
			listener.onPlaybackComplete();
		}
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
		mediaPlayer.setVolume(100, 100);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        Log.trace(log, "Service Created");
    }

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.error(log, "bg audio error %d - %d -> %s / %s", what, extra, AppEnvironment.describeMediaInfo(what),
				AppEnvironment.describeMediaError(extra));
		// Reset, as after a completion, so that the next play() can set a new data source.
		mp.reset();
		if (listener != null) {
			this.listener.onPlaybackError();
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		try {
			Log.trace(log, "Unbinding Service");
			Log.trace(log, "Service Created");
			// The player is stopped when it is playing at that moment, and released either way.
			if (mediaPlayer.isPlaying()) {
	            mediaPlayer.stop();
	        }
	        mediaPlayer.release();
		} catch (Exception e) {
			Log.exception(log, "Error stopping player onUnbind", e);
		}
		Log.trace(log, "Service Unbounded");
	    return super.onUnbind(intent);
	}

	/**
	 * Local binder that hands bound clients this service instance directly.
	 */
	public class LocalBinder extends Binder {
		public BackgroundAudioService getService() {
			return BackgroundAudioService.this;
		}
	}
	
	public interface PlaybackListener {
		public void onPlaybackError();
		public void onPlaybackComplete();
	}
}
