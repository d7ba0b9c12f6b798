/*
 * Read-only accessors for a content item's code, name, description, timestamp and media.
 */
package app.map;

import com.selbero.azimov.content.DataObject;

public interface ContentInfo {
  String getCode();

  String getName();

  String getDescription();

  long getTimestamp();

  DataObject getMedia();
}
