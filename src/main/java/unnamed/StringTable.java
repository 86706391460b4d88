/*
 * Parses lines of the form index=value into an array read back by position with getEntry. Indices
 * must start at 0 and rise by one, or load throws IOException. A value starting with "@" is
 * replaced by the text of the named resource, and "\@" keeps a literal leading "@". load closes
 * the stream it is given.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class StringTable {
  /**
   * StringTable name
   */
  private String name;
  /**
   * String entries
   */
  private Object[] entries;

  /**
   * Prevent default constructor from being used
   */
  private StringTable() {
    // Used only by readResource, which needs an instance to reach getClass for resource lookup.
    super();
  }

  /**
   * Builds string table based on key/value pairs of
   * values
   */
  private StringTable(String name, Object[] entries) {
    this.name = name;
    this.entries = entries;
  }

  /**
   * Looks up string table entry by it's index. If item not found
   * null will be returned
   *
   * @param index index of the item to be looked up
   */
  public final String getEntry(int index) {
    return (index < 0 || index >= entries.length) ? null : (String)(entries[index]);
  }

  public static StringTable load(String name, InputStream stream, String resPath) throws IOException {
    boolean startWithAt, startWithAtEscaped;
    Vector entries = new Vector();
    String resName;
    int curIndex = 0;
    int matchedIndex;
    int readByte;
    ByteArrayOutputStream bos = null;
    try {
      bos = new ByteArrayOutputStream();
      // The size check lets a final line with no line break still be parsed after the stream
      // returns -1.
      while ((readByte = stream.read()) != -1 || bos.size() > 0) {
        // CR and LF each end a line, so a CRLF pair also yields an empty line, which has no '='
        // and is skipped without using an index.
        if (readByte == 0x0A || readByte == 0x0D || readByte == -1) {
          String entry = bos.toString();
          if ((matchedIndex = entry.indexOf('=')) != -1) {
            // The key is compared as text without trimming, so "01" or " 0" for index 0 is
            // rejected.
            if (!entry.substring(0, matchedIndex).equals(Integer.toString(curIndex))) {
              throw new IOException("Index not sequential: " + entry.substring(0, matchedIndex));
            }
            entry = entry.substring(matchedIndex + 1).trim();
            startWithAt = entry.startsWith("@");
            // Only the backslash is removed, so "\@abc" is stored as "@abc".
            startWithAtEscaped = entry.startsWith("\\@");
            if (startWithAt) {
              resName = entry.substring(1);
              entries.addElement(new String(readResource(resName, resPath)));
            } else {
              if (startWithAtEscaped) entry = entry.substring(1); // skip backward slash
              entries.addElement(entry);
            }
            curIndex++;
          }
          bos.reset();
        } else {
          bos.write(readByte);
        }
      }
    } finally {
      if (bos != null) bos.close();
      if (stream != null) stream.close();
    }
    Object result[] = new Object[entries.size()];
    entries.copyInto(result);
    return new StringTable(name, result);
  }

  private static byte[] readResource(String resourceName, String resPath) throws IOException {
    InputStream in;
    // A name starting with "/" is used as is; any other is appended to resPath, so "intro.txt"
    // under "/text/" opens "/text/intro.txt".
    if (resourceName.startsWith("/")) in = (new StringTable()).getClass().getResourceAsStream(resourceName);
    else in = (new StringTable()).getClass().getResourceAsStream(resPath + resourceName);

    if (in == null) throw new IOException("Resource can't be open: " + resourceName);

    byte[] data = new byte[1024];
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    int readBytes = 0;
    try {
      while ((readBytes = in.read(data)) >= 0) bos.write(data, 0, readBytes);
    } finally {
      in.close();
    }

    return bos.toByteArray();
  }

  public final String toString() {
    StringBuffer strBuffer = new StringBuffer();
    strBuffer.append("Contents of resource bundle: " + name + "\n");
    for (int i = 0; i != entries.length; i++) {
      strBuffer.append(i);
      strBuffer.append('=');
      strBuffer.append(entries[i]);
      strBuffer.append('\n');
    }
    return strBuffer.toString();
  }
}
