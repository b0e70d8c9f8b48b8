package welredex.asa.jrt.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * The SAInputStream is a class implemented using native methods,
 * and is therefore not instantiated directly.
 *
 * @see welredex.asa.jrt.util.SAOutputStream
 */

public final class SAInputStream extends java.io.InputStream {

  /* Native methods */

  private native void privateClose(long strm);

  private native void privateSeek(int offset, int whence);

  private native int privateRead(long strm);

  private native int privateTrunkRead(long strm,
                                     byte b[], int off, int len);

  /**
   * Native stream pointer. Zero means there is no stream, and read and finalize check for it.
   */
  private transient long m_strm;

  /**
   * Java-side count of bytes left, adjusted by reads and seeks.
   */
  private transient int m_available;

  /* BLOB length */

  private int length=0;

  /**
   * Built only from native code. length is the whole BLOB size, and the available count starts
   * equal to it.
   */
  private SAInputStream(long strm, int length) throws IOException
  {
    m_strm = strm;
    this.length = length;
    m_available = length;
  }

  /**
   * This method returns the number of bytes still available.
   */

  public int available()
  {
    return m_available;
  }

  /**
   * Releases the native stream when the object is collected.
   */
  protected void finalize()
  {
    if (m_strm != 0) {
      privateClose(m_strm);
    }
  }

  /**
   * This method returns the length of the BLOB.
   *
   * @return The length of the BLOB.
   */

  public int length() {
    return length;
  }

  /**
   * This method reads in a byte from the BLOB.
   *
   * @return The value read, or -1 if there is no stream.
   */

  public int read() throws IOException
  {
    if (m_strm == 0) {
      return -1;
    }
    // The count stops at zero and is reduced before the native read runs.
    if( m_available > 0 ) {
      --m_available;
    }

    return privateRead(m_strm);
  }


  /**
   * This method populates a pre-allocated byte array with the
   * contents of the BLOB from the input stream. The data is read in
   * starting at the byte at position off in the array, and is of
   * length len.
   *
   * @param b: The byte array to populate.
   * @param off: The byte in b that will be populated with the
   *             content of the BLOB.
   * @param len: The number of bytes to be read from the SAInputStream.
   *
   * @return The number of bytes read into the byte array.
   */

  public int read(byte b[], int off, int len) throws IOException
  {
    if (m_strm == 0) {
      return -1;
    }

    int count = privateTrunkRead(m_strm, b, off, len);

    // Only a positive result reduces the count; -1 or 0 leaves it unchanged.
    if( (m_available > 0)  &&          // only while bytes remain
        (count > 0)              )     // and also that count represents success
    {
      m_available -= count;
    }
    return count;
  }

  /**
   * This method sets the position within the BLOB that will be read
   * next from the SAInputStream.
   *
   * @param offset: The position within the BLOB that will be read
   *                next.
   */

  public void seek(int offset)
  {
    // Absolute position from the start. Example: with length 100, seek(30) leaves 70 available;
    // seeking past the end leaves 0.
    privateSeek(offset, 0);
    m_available = Math.max(0, length - offset);
  }

  /**
   * This method sets the position within the BLOB that will be read
   * next from the SAInputStream relative to the origin given by
   * the parameter whence.
   *
   * @param offset: The position within the BLOB that will be read
   *                next.
   * @param whence: The origin that this offset should
   *                be calculated against.
   */

  public void seek(int offset, int whence)
  {
    // Example with length 100 and 70 available: seek(10, 1) leaves 60, and seek(-20, 2) leaves 20.
    // The result is clamped to 0..length.
    privateSeek(offset, whence);
    // whence 0: from the start, 1: from the current position, 2: from the end
    m_available = Math.max(0, Math.min(length,
        whence == 0 ? length - offset : whence == 1 ? m_available - offset : -offset));
  }
}
