package welredex.asa.jrt.util;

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
 * This class contains useful utility methods for working with ASA
 */
public class ASAUtils {


  /**
  * The method returns a description of a constructor or method
  * (a Field is not accepted as an argument).  The description consists
  * of the string representations of its modifiers, return type,
  * parameter types and thrown exceptions.
  *
  * @param member A Method or Constructor.
  *
  * @return String representation of the member modifiers, return type,
  * argument types and exceptions thrown.
  *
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
      Constructor c = (Constructor)member;
      parameterTypes = c.getParameterTypes( );
      exceptionTypes = c.getExceptionTypes( );
    }

    // Print out the member. We start with modifiers and return type
    sb.append(retrieveModifiers(member.getModifiers( )));
    sb.append((returnType != null? retrieveTypename(returnType) + " ": ""));
    sb.append(member.getName( ));

    // Print out the formal parameter types
    sb.append("(");
    for(int i = 0; i < parameterTypes.length; i++){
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
    // The member description is completed
    sb.append(";");
    return sb.toString( );
  }


  /**
   * Returns an object constructed from its serialized form that was
   * obtained using the toByteArray method.
   *
   * @byteArray A java byte[] value containing the serialized form
   *            of an object
   *
   * @return an object constructed from its serialized form.
   *
   * @throw StreamCorruptedException
   *
   * @throw IOException if an error occurs during de-serialization.
   *
   * @throw ClassNotFoundException if the input stream contains an object
   *                               whose type cannot be located.
   */

  public static Object fromByteArray(byte[] byteArray)
                throws StreamCorruptedException, IOException,
                       ClassNotFoundException {
    ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
    return new ObjectInputStream(bais).readObject();
  }


  /**
   * Returns all the data needed to describe a specific class including
   * properties, methods, constructors and inheritance
   *
   * @param className The name of a given class whose description
   *                  is to be returned.
   * @return A String containing a description of the
   *           supplied class.
   *
   * @throw ClassNotFoundException if the class cannot be found
   *
   */

  public static String retrieveClassDescription(String className)
    throws ClassNotFoundException
    {

    String indentation = "    ";

    String definition = retrieveDeclaration(className);

    String fields = retrieveProperties(className, indentation);

    String constructors = retrieveConstructors(className, indentation);

    String methods = retrieveMethods(className, indentation);

    StringBuffer sb = new StringBuffer();

    sb.append(definition);
    sb.append("\n");
    sb.append("{\n");
    sb.append(indentation).append("//Properties\n");
    sb.append(fields);
    sb.append("\n");
    sb.append(indentation).append("//Constructors\n");
    sb.append(constructors);
    sb.append("\n");
    sb.append(indentation).append("//Methods\n");
    sb.append(methods);
    sb.append("\n");
    sb.append("}");

    return sb.toString();
  }


  /**
   * Returns all the constructors for a given class.
   *
   * @param className The name of the supplied class.
   *
   * @indentation  A string containing the desired indentation
   * (commonly "    " or "\t").
   *
   * @return A String containing all the constructors for the
   *           supplied class.
   * @exception Throws a ClassNotFoundException if it cannot load the
   *            requested class.
   */

  public static String retrieveConstructors(String className,
                                            String indentation)
    throws ClassNotFoundException {
    Constructor [] constructors = null;
    Class cls = Class.forName(className);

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
   * Returns the inheritance declaration for a given class.
   *
   * @param className The name of the supplied class.
   *
   * @return A String declaring the supplied class.
   */

  public static String retrieveDeclaration(String className)
    throws ClassNotFoundException {

    Class cls = Class.forName(className);

    StringBuffer tempStrBuf = new StringBuffer();

    if (cls.isInterface()){
      if (cls.getModifiers() != 0) {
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
      if (cls.getSuperclass() != null) {
         tempStrBuf.append(" extends ");
         tempStrBuf.append(cls.getSuperclass().getName());
      }
    }
    return  tempStrBuf.toString();
  }


  /**
   * Returns all the methods declared in the supplied class.
   * No inherited methods are returned.
   *
   * @param className The name of the supplied class.
   *
   * @indentation  A String containing the desired indentation
   * (commonly "    " or "\t").
   *
   * @return A String containing all the methods for the
   *           given class
   *
   * @exception Throws a ClassNotFoundException if it cannot load
   *            the requested class.
   */

  public static String retrieveMethods(String className,
                                       String indentation)
    throws ClassNotFoundException {
    Class cls = Class.forName(className);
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
   * Returns the modifier string for a given modifiers value.
   *
   * @param modifiers The modifiers to convert into a String representation.
   *
   * @return A String printing all the modifiers for the supplied
   *           modifiers integer, followed by a space, or an empty String.
   */

  private static String retrieveModifiers(int modifiers) {
    if(modifiers == 0) {
      return "";
    } else {
      StringBuffer s = new StringBuffer( );
      s.append(Modifier.toString(modifiers)).append(" ");
      return s.toString( );
    }
  }


  /**
   * Returns the properties declared in the supplied class.
   * Inherited properties are not returned.
   *
   * @param className The name of the supplied class.
   *
   * @indentation   A String containing the desired indentation
   * (commonly "    " or "\t").
   *
   * @return A String containing all the properties (or fields) for
   *            the supplied class
   * @exception Throws a ClassNotFoundException if it cannot load
   *            the requested class.
   */

  public static String retrieveProperties(String className,
                                          String indentation)
    throws ClassNotFoundException {

    Field [] fields = Class.forName(className).getDeclaredFields();
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < fields.length; i++ ) {
          s.append(indentation);
          s.append(retrieveModifiers(fields[i].getModifiers()));
          s.append(retrieveTypename(fields[i].getType( )));
          s.append(" ");
          s.append(fields[i].getName( ));
          s.append(";\n");
    }
    return s.toString();
  }



  /**
   * Returns the type name (complete with all []) for a given class.
   *
   * @param clazz The class to convert into a String representation.
   *
   * @return A String printing the class type (and every array
   *           dimension, if it exists).
   */

  private static String retrieveTypename(Class clazz) {
    String ending = "";
    while(clazz.isArray( ))
    {
      ending += "[]";
      clazz = clazz.getComponentType( );
    }
    return clazz.getName( ) + ending;
  }


  /**
   * Returns the byte array that results from the serialization of
   * an object.
   *
   * @object An object to be serialized
   *
   * @return A java byte[] value containing the serialized object
   *         supplied as the input parameter.
   *
   * @throw IOException if any error occurs during serialization.
   */

  public static byte[] toByteArray(Object object) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(baos);
    oos.writeObject(object);
    oos.flush();
    return baos.toByteArray();
  }


}
