/*
 * Plays an ImageSlideshow in a region. work loads the files and posts the creation of a hidden
 * full-size ImageView, reporting prepared only once that view is attached. run shows the view and
 * calls showNext, which decodes one file, then reschedules itself until every file has been shown,
 * and then reports completion.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

import tv.oblalix.OblaLixActivity;

/**
 * Shows the slideshow's images in the region, one after another, each for an equal share of the
 * media's duration.
 */
public class ImageSlideshowTask extends Player {

    private final ImageSlideshow slideshow;
    private ImageView view;
    /**
     * The index of the next file to show.
     */
    private int shown;

    public ImageSlideshowTask(ImageSlideshow slideshow, Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        super(slideshow, listener, activity, region, index);
        this.slideshow = slideshow;
    }

    @Override
    public void loadMedia() {
        slideshow.loadFiles();
    }

    @Override
    public Object execute() {
        return null;
    }

    @Override
    public void work() {
        slideshow.loadFiles();
        getActivity().postSafely(() -> {
            view = new ImageView(getActivity());
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setVisibility(View.INVISIBLE);
            ((ViewGroup) getRegion().getView()).addView(view);
            // Reported after the view is added, so run finds it non-null.
            notifyPrepared();
        });
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
        showNext();
    }

    private void showNext() {
        List<?> files = slideshow.getFiles();
        // Once the showing is aborted, the rescheduling chain stops here.
        if (isAborted()) {
            return;
        }
        // An empty list completes at once, before the duration is divided by the size.
        if (shown == files.size()) {
            notifyCompletion();
            return;
        }
        String file = (String) files.get(shown++);
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        if (bitmap == null) {
            // An undecodable file ends the whole showing with an error; it is not skipped.
            fail(new IOException("Cannot read image " + file));
            return;
        }
        view.setImageBitmap(bitmap);
        // Each image gets an equal share of the timeout: 30000 ms over 4 files shows each for 7500
        // ms.
        getActivity().postDelayedSafely(this::showNext, getTimeoutMillis() / files.size());
    }

    /** The showing is over: its view leaves the region. */
    @Override
    public void onVisibilityChanged(boolean visible) {
        // Nothing is removed when the view was never made or is already detached.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
