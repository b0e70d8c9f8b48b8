package welredex.asa.jrt.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * The SAObjectInputStream class is similar to ObjectInputStream,
 * except that objects written to the stream as integer handles are
 * resolved back into the objects they identify.
 *
 * @see java.io.ObjectInputStream
 * @see welredex.asa.jrt.serialization.SAObjectOutputStream
 */

final class SAObjectInputStream extends ObjectInputStream {

  /* Native methods */

  private native Object handleToObject(int handle);

  /* -- private constructor */

  private SAObjectInputStream(InputStream is)
    throws IOException
  {
    super(is);
    // Without this call the stream never invokes resolveObject, and handles would come back as
    // plain Integers.
    enableResolveObject(true);
  }

  /**
   * This method analyzes the object read from the stream.
   * If the object is an Integer, it is treated as a handle and the
   * object that the handle identifies is returned.
   *
   * @param o The object read from the stream.
   * @return The resolved object, or o itself if it is not a handle.
   */

  public Object resolveObject(Object o) throws IOException
  {
    // Every Integer in the stream is treated as a handle. This matches the writer, which writes
    // every non-null object as one.
    if( o instanceof Integer ) {
      return handleToObject( ((Integer) o).intValue() );
    } else {
      return o;
    }
  }

}
