/*
 * Shows a web page in a screen region; the session hands each showing a WebPageTask. The task's
 * work prepares a hidden WebView and reports it prepared. Its run shows the view, schedules
 * completion after the timeout and, when auto-reload has a positive interval, starts a reload
 * callback that repeats.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.website.WebPagePlayerDescriptor;

/**
 * A web page, shown in the region's external-website WebView for the media's duration and, when
 * the descriptor asks, reloaded every refreshInterval seconds.
 */
public class WebPagePlayer extends AbstractPlayerSession {

    public WebPagePlayer(WebPagePlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
    }

    @Override
    public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        return new WebPageTask(this, listener, activity, region, index);
    }

    public static class WebPageTask extends Player {

        private final WebPagePlayerDescriptor descriptor;
        private WebView view;
        /**
         * Reloads the page and posts itself again after refreshInterval seconds, stopping once the
         * view is null or the task is aborted; an interval of 30, for example, reloads every 30000
         * ms.
         */
        private final Runnable reload = new Runnable() {
            @Override
            public void run() {
                if (view != null && !isAborted()) {
                    view.reload();
                    getActivity().postDelayedSafely(this, descriptor.getRefreshInterval() * 1000L);
                }
            }
        };

        public WebPageTask(WebPagePlayer session, Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
            super(session, listener, activity, region, index);
            this.descriptor = (WebPagePlayerDescriptor) session.getDescriptor();
        }

        @Override
        public Object execute() {
            return null;
        }

        @Override
        public void work() {
            getActivity().postSafely(() -> {
                ViewGroup parent = (ViewGroup) getRegion().getView();
                // A view already on the parent with this id is reused rather than added a second
                // time.
                int id = getRegion().nextExternalViewId();
                view = parent.findViewById(id);
                if (view == null) {
                    view = new WebView(getActivity());
                    view.setId(id);
                    view.getSettings().setJavaScriptEnabled(true);
                    view.getSettings().setDomStorageEnabled(true);
                    // Setting a WebViewClient keeps navigation inside this view instead of handing
                    // links to another app.
                    view.setWebViewClient(new WebViewClient());
                    view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    parent.addView(view);
                }
                // Kept hidden while the page loads; run makes it visible.
                view.setVisibility(View.INVISIBLE);
                view.loadUrl(descriptor.getUrl());
                notifyPrepared();
            });
        }

        @Override
        public void run() {
            // Relies on work's posted block having set view, which it does before notifyPrepared.
            view.bringToFront();
            view.setVisibility(View.VISIBLE);
            if (descriptor.isAutoReload() && descriptor.getRefreshInterval() > 0) {
                getActivity().postDelayedSafely(reload, descriptor.getRefreshInterval() * 1000L);
            }
            // Ends the showing after getTimeoutMillis, whether or not reloads are scheduled.
            getActivity().postDelayedSafely(this::notifyCompletion, getTimeoutMillis());
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (view != null) {
                // On any visibility change, shown or hidden, the view is hidden and loads
                // about:blank.
                view.setVisibility(View.GONE);
                view.loadUrl("about:blank");
            }
        }
    }
}
