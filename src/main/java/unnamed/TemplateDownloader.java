/*
 * Download task for one playlist template archive. The constructor points it at the template's
 * download URL and a zip path in the template directory, allows overwriting, and attaches two
 * inner helpers. TemplateInstalledCheck reports availability as whether the content registry knows
 * the template id. When the zip arrives, DownloadCallback wipes the template's base directory,
 * extracts the zip there and reloads the template. It notifies the status service when the
 * template is loaded but not ready; caught errors are reported and logged, and the temporary file
 * is deleted afterwards.
 */
package unnamed;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.oblalix.OblaLixActivity;

public final class TemplateDownloader extends DownloadTask {

    public final class DownloadCallback implements UpdateCallback {

        public final PlaylistItem template;
        public final OblaLixActivity activity;
        public final Logger logger = LoggerFactory.getLogger(DownloadCallback.class);

        public DownloadCallback(final PlaylistItem template, final OblaLixActivity activity) {
            this.template = template;
            this.activity = activity;
        }

        @Override
        public void onDownloaded(final File tempFile) {
            try {
                final Template t = ContentRegistry.INSTANCE.getTemplate(this.template.getId());

                // A template unknown to the registry is skipped; the downloaded zip is still
                // deleted below.
                if (t!= null){
                    final File templateDir = new File(t.getBasePath());
                    // Cleaning first keeps files from an earlier extraction from mixing with the
                    // new one.
                    FileCleaner.clean(templateDir);

                    final RomInstaller installer = new RomInstaller();
                    installer.extract(tempFile.getAbsolutePath(), t.getBasePath());

                    Log.info(logger, "Download finished and template unzip successfully: %s", TemplateDownloader.this);

                    t.load();

                    // Only a template that is loaded but not yet marked ready triggers the server
                    // notification; a ready template sends nothing.
                    if (t.getTemplateLoaded() && !t.getReady()) {
                        Log.info(logger, "Notify server about template download: %s", TemplateDownloader.this);
                        StatusNotifier.getInstance().addTemplateLogged(this.activity, t, true, true);
                    }
                }
            } catch (Exception ex) {
                ErrorReporter.getInstance().report(ex);
                Log.error(logger, "Error notifying server about template download: %s", TemplateDownloader.this.getDescription(), ex);
            }
            // Runs after success and after a caught exception, so the zip does not stay in the
            // template directory.
            tempFile.delete();
        }
    }

    public final class TemplateInstalledCheck implements MediaStateListener {

        public final PlaylistItem template;

        public TemplateInstalledCheck(final PlaylistItem entryItem) {
            this.template = entryItem;
        }

        @Override
        public boolean isAvailable() {
            return ContentRegistry.INSTANCE.getTemplate(this.template.getId()) != null;
        }
    }

    public TemplateDownloader(final OblaLixActivity activity, final PlaylistItem template) {
        super(
                UpdateType.TEMPLATE,
                AppEnvironment.getTemplateDownloadUrl(activity, template.getId()),
                AppEnvironment.getTemplateDirectory() + "template-" + template.getId() + ".zip");

        setOverwrite(true);
        setDescription(template.getDescription());
        setName(template.getName());
        setCallback(new DownloadCallback(template, activity));
        setAvailabilityCheck(new TemplateInstalledCheck(template));
    }
}
