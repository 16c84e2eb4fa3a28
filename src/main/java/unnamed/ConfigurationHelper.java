/*
 * Writes a color mode into a Configuration in place, without validating it.
 */
package unnamed;

import android.content.res.Configuration;

public abstract class ConfigurationHelper {
  public static void setColorMode(Configuration config, int colorMode) {
    config.colorMode = colorMode;
  }
}
