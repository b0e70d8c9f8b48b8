package sybase.sql;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * This class contains useful utility methods for working on ASA.
 */
public class ASAUtils {


  /**
  * <h6>Description:</h6>
  * This method returns a string description of a constructor or method
  * (a Field is not accepted as an argument).  The description consists
  * of the string representations of its modifiers, return type,
  * parameter types and thrown exceptions.
  * @param member a Method or Constructor
  * @return String representation of the member's modifiers, return type,
  *         parameter types and exceptions.
  */
  private static String formatConstructorOrMethod(Member member) {
    StringBuffer sb = new StringBuffer( );
    Class returnType = null;
    Class parameterTypes[];
    Class exceptionTypes[];
    // Examine the member and obtain its return type, formal parameters
    // and exceptions.
    if(member instanceof Method) {
      Method m = (Method)member;
      returnType = m.getReturnType( );
      parameterTypes = m.getParameterTypes( );
      exceptionTypes = m.getExceptionTypes( );
    } else {
      // Any member that is not a Method must be a Constructor; a Field fails this cast with
      // ClassCastException.
      Constructor c = (Constructor)member;
      parameterTypes = c.getParameterTypes( );
      exceptionTypes = c.getExceptionTypes( );
    }

    // Print out the member. We start with modifiers and return type
    sb.append(retrieveModifiers(member.getModifiers( )));
    // Constructors have no return type, so nothing is appended, not even the separating space.
    sb.append((returnType != null? retrieveTypename(returnType) + " ": ""));
    // For a constructor, getName returns the fully qualified class name, such as
    // "java.lang.String".
    sb.append(member.getName( ));

    // Print out the formal parameter types
    sb.append("(");
    for(int i = 0; i < parameterTypes.length; i++){
      // The separator comes before every parameter but the first, giving "(int,
      // java.lang.String)". An empty list gives "()".
      if(i > 0) {
        sb.append(", ");
      }
      sb.append(retrieveTypename(parameterTypes[i]));
    }
    sb.append(")");

    // Print out the exceptions thrown by the member
    if(exceptionTypes.length > 0) {
      sb.append(" throws ");
      for(int i = 0; i < exceptionTypes.length; i++){
        if(i > 0) {
          sb.append(", ");
        }
        sb.append(retrieveTypename(exceptionTypes[i]));
      }
    }
    // The member description is completed.
    sb.append(";");
    return sb.toString( );
  }


  /**
  * Returns an object constructed from its serialized form that was
  * obtained using the toByteArray method.
  * @param buffer the byte array containing the serialized form of
  *        an object
  * @return an object constructed from its serialized form
  * @throws IOException
  * @throws StreamCorruptedException
  * @throws ClassNotFoundException if the input stream contains an object
  *  whose type cannot be located
  */
  public static Object fromByteArray(byte buffer[])
                throws StreamCorruptedException, IOException,
                       ClassNotFoundException {
    ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
    // Reads exactly one object, and any bytes after it are ignored. The buffer must begin with the
    // stream header that toByteArray writes; a wrong header throws StreamCorruptedException, and
    // an empty array throws EOFException.
    return new ObjectInputStream(bais).readObject();
  }


  /**
   * This method returns a string containing all the data required
   * to describe a specific class: properties,
   * methods, constructors and inheritance.
   * @param jclass is the name of the class to query
   * @return a string containing a description of the supplied class
   * @throws ClassNotFoundException if the class cannot be found
   */
  public static String retrieveClassDescription(String jclass)
    throws ClassNotFoundException
    {

    // Four spaces, used both for the section headings and for every member line.
    String tabs = "    ";

    // Each helper loads the class again by name. An unknown name throws ClassNotFoundException
    // here, before any output is built.
    String declaration = retrieveDeclaration(jclass);

    String resultProperties = retrieveProperties(jclass, tabs);

    String resultConstructors = retrieveConstructors(jclass, tabs);

    String resultMethods = retrieveMethods(jclass, tabs);

    StringBuffer sb = new StringBuffer();

    // assemble each part in the proper order
    // and proper indentation
    sb.append(declaration);
    // Each section body already ends its lines with "\n", so the extra newline leaves one blank
    // line between sections. Example: "public class a.B extends java.lang.Object\n{\n
    // //Properties\n...".
    sb.append("\n");

    sb.append("{\n");

    sb.append(tabs).append("//Properties\n");
    sb.append(resultProperties);
    sb.append("\n");

    sb.append(tabs).append("//Constructors\n");
    sb.append(resultConstructors);
    sb.append("\n");

    sb.append(tabs).append("//Methods\n");
    sb.append(resultMethods);
    sb.append("\n");

    sb.append("}");

    return sb.toString();
  }


  /**
   * This method returns the constructors contained in the supplied class.
   *
   * @indentation: a string containing the wanted identation (commonly "    "
   *             or "\t")
   * @jclass: the name of the supplied class
   * @return: a string containing all the constructors for the supplied
   *          class
   * @exception: may throw a class not found exception if it cannot load
   *             the requested class
   */
  public static String retrieveConstructors(String jclass, String indentation)
    throws ClassNotFoundException {
    Constructor [] constructors = null;

    // Class.forName initializes the class, so its static initializers run on the first query.
    Class cls = Class.forName(jclass);

    // Includes private constructors. Inherited ones are never included, since constructors are not
    // inherited.
    constructors = cls.getDeclaredConstructors();

    StringBuffer s = new StringBuffer();
      for (int i = 0; i < constructors.length; i++ ) {
        s.append(indentation);
        s.append(formatConstructorOrMethod(constructors[i]));
        s.append("\n");
      }
      return s.toString();
  }


  /**
   * This method returns the inheritance declaration.
   * @jclass: the name of the supplied class
   * @return: a string containing the declaration of the supplied class
   */
  public static String retrieveDeclaration(String jclass)
    throws ClassNotFoundException {

    Class cls = Class.forName(jclass);

    StringBuffer tempStrBuf = new StringBuffer();

    // determine if it is a interface or class and then write the proper
    // definition.
    if (cls.isInterface()){
      // Skipping zero modifiers avoids a leading space.
      if (cls.getModifiers() != 0) {
        // For an interface, getModifiers includes the interface and abstract bits, so this already
        // prints "public abstract interface", which is why no keyword is appended below.
        tempStrBuf.append(Modifier.toString(cls.getModifiers()));
        tempStrBuf.append(" ");
      }
      tempStrBuf.append(cls.getName());
    }
    else {
      if (cls.getModifiers() != 0) {
        tempStrBuf.append(Modifier.toString(cls.getModifiers()));
        tempStrBuf.append(" ");
      }
      tempStrBuf.append("class ");
      tempStrBuf.append(cls.getName());
      // Null only for java.lang.Object, which is then printed without an extends clause.
      if (cls.getSuperclass() != null) {
         tempStrBuf.append(" extends ");
         tempStrBuf.append(cls.getSuperclass().getName());
      }
    }
    return  tempStrBuf.toString();
  }


  /**
   * This method returns the methods declared in the supplied class.
   * It will not show inherited methods.
   * @indentation: a string containing the wanted identation (commonly "    "
   *            or "\t")
   * @jclass: the name of the supplied class
   * @return: a string containing all the methods for the supplied class
   * @exception: may throw a class not found exception if it cannot load
   *             the requested class
   */
  public static String retrieveMethods(String jclass, String indentation)
    throws ClassNotFoundException {
    Class cls = Class.forName(jclass);
    // Only methods declared by this class, private ones included; inherited methods are left out.
    Method [] methods = cls.getDeclaredMethods();

    StringBuffer s = new StringBuffer();
      for (int i = 0; i < methods.length; i++ ) {
        s.append(indentation);
        s.append(formatConstructorOrMethod(methods[i]));
        s.append("\n");
      }
      return s.toString();
  }


  /**
   * This method returns the modifier string for a given modifiers value.
   * @modToStr: a modifiers integer to convert to a string representation
   * @return: a string printing all the modifiers
   *          for the supplied modifiers integer.
   */
  private static String retrieveModifiers(int modifiers)  {
      // Package-private members with no flags give "", so the caller can append the type directly.
      // Otherwise the trailing space separates the modifiers from what follows.
      if(modifiers == 0) {
        return "";
      } else {
      StringBuffer s = new StringBuffer( );
      s.append(Modifier.toString(modifiers)).append(" ");
      return s.toString( );
    }
  }


  /**
   * This method returns the properties declared in the supplied class.
   * It will not show inherited properties.
   * @indentation: a string containing the wanted identation (commonly "    "
   *             or "\t")
   * @jclass: the name of the supplied class
   * @return: a string containing all the properties (or fields) for the
   *          supplied class
   * @exception: may throw a class not found exception if it cannot load
   *             the requested class
   */
  public static String retrieveProperties(String jclass, String indentation)
    throws ClassNotFoundException {

    // Includes private and static fields declared here, but not inherited ones.
    Field [] fields = Class.forName(jclass).getDeclaredFields();
    StringBuffer s = new StringBuffer();
      for (int i = 0; i < fields.length; i++ ) {
            s.append(indentation);
            s.append(retrieveModifiers(fields[i].getModifiers()));
            // Example output line: "    private int[][] grid;".
            s.append(retrieveTypename(fields[i].getType( )));
            s.append(" ");
            s.append(fields[i].getName( ));
            s.append(";\n");
      }
      return s.toString();
  }



  /**
   * This method returns the type name (complete with all the [] if
   * they exist) for a given class.
   * @clazz: the class to convert to a string representation
   * @return: a string printing the class type (and every array
   *          dimension if it exists).
   */
  private static String retrieveTypename(Class clazz) {
    String dimensions = "";
    // Unwraps one array level per pass: int[][] becomes int[] and then int, giving "int[][]".
    // Without this, getName would return "[[I".
    while(clazz.isArray( ))
    {
      dimensions += "[]";
      clazz = clazz.getComponentType( );
    }
    return clazz.getName( ) + dimensions;
  }


  /**
   * This method serializes a given object and writes it down in an
   * array of bytes (no type needs to be supplied).
   * @object: the object to be serialized
   * @return: a byte array containing the serialized object
   */
  public static byte[] toByteArray(Object object) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(baos);
    oos.writeObject(object);
    oos.flush();
    return baos.toByteArray();
  }


}
