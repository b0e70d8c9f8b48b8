package welredex.asa.jrt.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The SAOutputStream is a class implemented using native methods,
 * and is therefore not instantiated directly.
 *
 * @see welredex.asa.jrt.util.SAInputStream
 */

final class SAOutputStream extends java.io.OutputStream {

  /* Native methods */

  private native void privateWrite(long strm, int b);

  /**
   * Passed unchanged to every native write.
   */
  private transient long m_strm;

  private SAOutputStream(long strm)
    throws IOException
  {
    m_strm = strm;
  }

  /**
   * This method writes a single byte into the BLOB
   * associated with the SAOutputStream.
   *
   * @param b The byte to be written to the BLOB.
   */

  public void write(int b) throws IOException
  {
    // One native call per byte. OutputStream's default array writes also arrive here one byte at a
    // time.
    privateWrite(m_strm, b);
  }
}
