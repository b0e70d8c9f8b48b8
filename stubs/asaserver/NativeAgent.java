/*
 * Stand-in for the SQL Anywhere database server: binds the runtime's natives.
 *
 * The real server binds every native method of welredex.asa.jrt itself. This
 * Java agent does it instead: as each class under welredex/asa/jrt/ loads, every
 * native method gets a body that hands (this or null, owner, name, descriptor,
 * the arguments boxed) to Server.dispatch and unboxes what comes back. The
 * server's Java VM loads SADriver when it starts; so does the agent.
 */
package asaserver;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;

public final class NativeAgent implements ClassFileTransformer {

    private static final Type SERVER = Type.getObjectType("asaserver/Server");
    private static final Method DISPATCH = Method.getMethod(
            "Object dispatch(Object, String, String, String, Object[])");

    public static void premain(String args, Instrumentation inst) throws ClassNotFoundException {
        inst.addTransformer(new NativeAgent());
        Class.forName("welredex.asa.jrt.jdbc2.SADriver");
    }

    public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                            ProtectionDomain domain, byte[] bytes) {
        if (className == null || !className.startsWith("welredex/asa/jrt/")) {
            return null;
        }
        try {
            ClassReader reader = new ClassReader(bytes);
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String desc,
                                                 String signature, String[] exceptions) {
                    if ((access & Opcodes.ACC_NATIVE) == 0) {
                        return super.visitMethod(access, name, desc, signature, exceptions);
                    }
                    int bound = access & ~Opcodes.ACC_NATIVE;
                    GeneratorAdapter g = new GeneratorAdapter(
                            super.visitMethod(bound, name, desc, signature, exceptions), bound, name, desc);
                    g.visitCode();
                    if ((access & Opcodes.ACC_STATIC) != 0) {
                        g.visitInsn(Opcodes.ACONST_NULL);
                    } else {
                        g.loadThis();
                    }
                    g.push(className);
                    g.push(name);
                    g.push(desc);
                    g.loadArgArray();
                    g.invokeStatic(SERVER, DISPATCH);
                    Type result = Type.getReturnType(desc);
                    if (result.getSort() == Type.VOID) {
                        g.pop();
                    } else {
                        g.unbox(result);
                    }
                    g.returnValue();
                    g.endMethod();
                    return null;
                }
            }, 0);
            return writer.toByteArray();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
