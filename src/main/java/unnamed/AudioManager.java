/*
 * Loads the localized string table for the current locale and looks up entries by integer key
 * through a single shared instance. loadStrings must succeed before get, since get reads bundle
 * directly.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class AudioManager {
  // ------------------------------------------------------------------------
  // Fields
  // ------------------------------------------------------------------------

  private static AudioManager instance;
  private String locale = "en_US";
  private StringTable bundle;

  // ------------------------------------------------------------------------
  // Construction
  // ------------------------------------------------------------------------

  public static AudioManager getInstance() {
    if (instance == null) {
      instance = new AudioManager();
    }
    return instance;
  }

  // ------------------------------------------------------------------------
  // Public methods
  // ------------------------------------------------------------------------

  public final void loadStrings() {
    try {
      bundle = loadBundle("UIResources");
    } catch (Exception e) {
      System.out.println("Exception while loading UIResources");
    }
  }

  private StringTable loadBundle(String name) {
    StringTable strTable = null;
    try {
      // The path is built from the bundle name and locale, e.g.
      // /locale/l10n/UIResources_en_US.properties; a missing resource leaves the result null.
      InputStream in = getClass().getResourceAsStream(
          "/locale/l10n/" + name + "_" + locale + ".properties");
      if (in != null) {
        strTable = StringTable.load(locale, in, name);
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    return strTable;
  }

  public final String get(int key) {
    // If loading failed or never ran, bundle is null and this throws NullPointerException.
    return bundle.getEntry(key);
  }
}
