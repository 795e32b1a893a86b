/*
 * Holds a resource path and its bytes. load reads the whole classpath resource "/" + path into
 * data, but only when loadEnabled was passed as true; cacheable starts true and has no setter
 * here. getData returns null until a load has run, and locked is a plain flag read through the
 * static isLocked.
 */
package com.garlevel.spacetraveller.view;

import java.io.IOException;
import java.io.InputStream;

final class ResourceFile {
  String path;
  int priority = 1;
  private boolean loadEnabled = false;
  private boolean cacheable = true;

  private boolean locked = false;
  private byte[] data;

  public ResourceFile( SoundManager manager, String fileName, boolean enabled ) {
    path = fileName;
    loadEnabled = enabled;
  }

  public final boolean isCacheable() { return cacheable; }

  public final byte[] getData() { return data; }
  public final void load() throws IOException {
    if ( ( isLoadEnabled() ) && ( isCacheable() ) ) {
      InputStream stream = getClass().getResourceAsStream( "/" + path );
      data = new byte[stream.available()];
      stream.read( data );
      stream.close();
    }
  }

  static boolean isLocked( ResourceFile object ) { return object.locked; }
  public final void setLocked( boolean value ) { this.locked = value ; }

  public final boolean isLoadEnabled() { return loadEnabled; }
}
