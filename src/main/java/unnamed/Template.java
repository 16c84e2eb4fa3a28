/*
 * Represents a template identified by a PlaylistItem descriptor and stored on disk in a folder
 * named by the descriptor id. load reads template.json into loadedDescriptor and metadata.json
 * into a JSONObject, deleting whichever file fails to read and rethrowing. matchesDescriptor then
 * tells whether the loaded descriptor's name equals the current one's. The anonymous Download
 * adapter exposes the id and name and sets ready when notified.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Template {
   public PlaylistItem descriptor;
   public boolean ready;
   public final Download adapter;
   public JSONObject metadata;
   public final String templateFileName;
   public final String metadataFileName;
   public PlaylistItem loadedDescriptor;
   public final Logger log;
   public boolean templateLoaded;

   public Template(PlaylistItem descriptor) {
      this.descriptor = descriptor;
      // Exposes this template as a Download: the id is the version, being notified sets ready,
      // and the version is the descriptor name.
      this.adapter = new Download() {
         @Override
         public int getId() {
            return Template.this.getVersion();
         }

         @Override
         public void setNotified(boolean flag) {
            Template.this.setReady(flag);
         }

         @Override
         public String getType() {
            return "t";
         }

         @Override
         public String getVersion() {
            return Template.this.getDescriptorName();
         }
      };
      this.templateFileName = "template.json";
      this.metadataFileName = "metadata.json";
      this.log = LoggerFactory.getLogger(Template.class);
      // loadedDescriptor is still null here, so templateLoaded always starts false; only a
      // successful load sets it.
      this.templateLoaded = this.loadedDescriptor != null;
   }

   public final boolean getReady() {
      return this.ready;
   }

   public final int getVersion() {
      return this.descriptor.getId();
   }

   public final JSONObject getMetadata() {
      return this.metadata;
   }

   public final String getDescriptorName() {
      return this.descriptor.getName();
   }

   public final Download getAdapter() {
      return this.adapter;
   }

   public final String getBasePath() {
      // The id is appended directly to the template directory string, with no separator added.
      return AppEnvironment.getTemplateDirectory() + this.getVersion();
   }

   public final boolean getTemplateLoaded() {
      return this.templateLoaded;
   }

   /**
    * Compares names rather than ids, and returns false until a template descriptor has been
    * loaded.
    */
   public final boolean matchesDescriptor() {
      if (this.templateLoaded) {
         PlaylistItem loaded = this.loadedDescriptor;
         String loadedName;
         if (loaded != null) {
            loadedName = loaded.getName();
         } else {
            loadedName = null;
         }

         if (Intrinsics.areEqual(loadedName, this.getDescriptorName())) {
            return true;
         }
      }

      return false;
   }

   public final void load() throws Exception {
      File metadataFile;
      try {
         String separator = File.separator;
         File template = new File(this.getBasePath() + separator + this.templateFileName);
         metadataFile = new File(this.getBasePath() + separator + this.metadataFileName);

         // A missing template.json is not an error, and loading moves on to the metadata. A parse
         // failure deletes the file so the next load starts without it, and the stream is closed
         // either way.
         if (template.exists()) {
            FileInputStream stream = new FileInputStream(template);
            Throwable failure = null;
            try {
               try {
                  this.loadedDescriptor = EntryParser.companion.parse(stream);
                  Log.info(this.log, "Template descriptor loaded!");
                  this.templateLoaded = true;
               } catch (Exception e) {
                  template.delete();
                  throw new Exception("Error reading template descriptor", e);
               }
            } catch (Throwable t) {
               failure = t;
               throw t;
            } finally {
               CloseableKt.closeFinally(stream, failure);
            }
         }
      } catch (Exception e) {
         // Every failure is logged under "Template.load()" and rethrown; a template failure stops
         // load before the metadata is read.
         Log.error(this.log, "Template.load()", e);
         throw e;
      }

      try {
         // A missing metadata.json leaves metadata unchanged and returns normally.
         if (!metadataFile.exists()) {
            return;
         }

         // Any failure while reading the metadata deletes the file.
         Exception readError;
         try {
            StringBuilder data = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(metadataFile));
            Throwable failure = null;
            try {
               // Lines are rejoined with '\n' because readLine strips line terminators.
               for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                  data.append(line);
                  data.append('\n');
               }
            } catch (Throwable t) {
               failure = t;
               throw t;
            } finally {
               CloseableKt.closeFinally(reader, failure);
            }

            this.metadata = new JSONObject(data.toString());
            Log.info(this.log, "Template metadata loaded!");
            return;
         } catch (Exception e) {
            readError = e;
         }

         // Reached only when reading or parsing failed; the file is deleted before the wrapped
         // exception is logged and rethrown.
         metadataFile.delete();
         throw new Exception("Error reading template metadata", readError);
      } catch (Exception e) {
         Log.error(this.log, "Template.load()", e);
         throw e;
      }
   }

   public final void setDescriptor(PlaylistItem descriptor) {
      this.descriptor = descriptor;
   }

   public final void setReady(boolean ready) {
      this.ready = ready;
   }
}
