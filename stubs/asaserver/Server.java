/*
 * Stand-in for the SQL Anywhere database server: the server's part of every native.
 *
 * The runtime's natives (bound by NativeAgent) all arrive at dispatch. The stand-in
 * keeps H2 objects under int handles and makes the runtime's objects through their
 * own constructors, whose __init binds them to a handle. A native with a java.sql
 * twin runs that method on the bound H2 object; the others are served below. All
 * SQL goes to one in-memory H2 database for the VM (user DBA); it rebuilds nothing
 * of SQL Anywhere's catalog.
 */
package asaserver;

import java.io.InputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import welredex.asa.jrt.jdbc2.SABatchUpdateException;
import welredex.asa.jrt.jdbc2.SABlob;
import welredex.asa.jrt.jdbc2.SAClob;
import welredex.asa.jrt.jdbc2.SAConnection;
import welredex.asa.jrt.jdbc2.SADatabaseMetaData;
import welredex.asa.jrt.jdbc2.SAResultSet;
import welredex.asa.jrt.jdbc2.SAResultSetMetaData;
import welredex.asa.jrt.jdbc2.SAStatement;
import welredex.asa.jrt.util.SAInputStream;

public final class Server {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database open after its last connection closes, so
     * rows outlast any one connection. Everything is still lost when the VM exits, whereas a SQL
     * Anywhere database lives in a file and outlasts the server process.
     */
    static final String URL = "jdbc:h2:mem:asa;DB_CLOSE_DELAY=-1";

    private static final Pattern SET_OPTION = Pattern.compile(
            "(?is)\\s*SET\\s+TEMPORARY\\s+OPTION\\s+\"?([\\w.]+)\"?\\s*=\\s*(.*?)\\s*;?\\s*");
    private static final Pattern CURRENT_USER = Pattern.compile("(?i)\\bCURRENT\\s+USER\\b");

    // H2 objects under the handles that the runtime's objects are bound to
    private static final Map<Integer, Object> handles = new ConcurrentHashMap<>();
    private static final AtomicInteger nextHandle = new AtomicInteger();
    // the SAConnection that each statement came from
    private static final Map<Object, SAConnection> origins = new WeakHashMap<>();
    // BLOB buffers under strm handles, and objects under object handles
    private static final Map<Long, Buffer> streams = new ConcurrentHashMap<>();
    private static final AtomicLong nextStream = new AtomicLong();
    private static final Map<Integer, Object> objects = new ConcurrentHashMap<>();

    // reflective members, made accessible now: once the runtime's security
    // manager is installed, setAccessible is refused
    private static final Constructor<?> NEW_CONNECTION, NEW_STATEMENT, NEW_PREPARED, NEW_CALLABLE,
            NEW_RESULT_SET, NEW_DB_META_DATA, NEW_META_DATA, NEW_INPUT_STREAM, NEW_BLOB, NEW_CLOB;
    private static final java.lang.reflect.Method SET_COLUMN_DESC;
    private static final Field CONN, STMT, RSET, DBMD, STRM, PARENT_STMT, LAST_RSET, PARENT_CONN;
    private static final org.h2.Driver h2;

    static {
        try {
            NEW_CONNECTION = open(SAConnection.class.getDeclaredConstructor(int.class));
            NEW_STATEMENT = open(SAStatement.class.getDeclaredConstructor(int.class));
            NEW_PREPARED = open(Class.forName("welredex.asa.jrt.jdbc2.SAPreparedStatement").getDeclaredConstructor(int.class));
            NEW_CALLABLE = open(Class.forName("welredex.asa.jrt.jdbc2.SACallableStatement").getDeclaredConstructor(int.class));
            NEW_RESULT_SET = open(SAResultSet.class.getDeclaredConstructor(int.class));
            NEW_DB_META_DATA = open(SADatabaseMetaData.class.getDeclaredConstructor(int.class));
            NEW_META_DATA = open(SAResultSetMetaData.class.getDeclaredConstructor());
            NEW_INPUT_STREAM = open(SAInputStream.class.getDeclaredConstructor(long.class, int.class));
            NEW_BLOB = open(SABlob.class.getDeclaredConstructor(SAInputStream.class));
            NEW_CLOB = open(SAClob.class.getDeclaredConstructor(SAInputStream.class));
            SET_COLUMN_DESC = open(SAResultSetMetaData.class.getDeclaredMethod("setColumnDesc", int.class,
                    String.class, String.class, String.class, String.class, String.class, String.class,
                    int.class, int.class, int.class, int.class, boolean.class, boolean.class, boolean.class,
                    boolean.class, boolean.class, boolean.class, boolean.class));
            CONN = open(SAConnection.class.getDeclaredField("m_conn"));
            STMT = open(SAStatement.class.getDeclaredField("m_stmt"));
            RSET = open(SAResultSet.class.getDeclaredField("m_rset"));
            DBMD = open(SADatabaseMetaData.class.getDeclaredField("m_dbmd"));
            STRM = open(SAInputStream.class.getDeclaredField("m_strm"));
            PARENT_STMT = open(SAResultSet.class.getDeclaredField("m_parentStmt"));
            LAST_RSET = open(SAStatement.class.getDeclaredField("m_lastRSet"));
            PARENT_CONN = open(SADatabaseMetaData.class.getDeclaredField("m_parentConn"));

            // the server trusts the classes it starts with (the runtime's, its own and H2's): once a
            // security manager is installed, only that manager's own checks refuse them anything
            Policy.setPolicy(new Policy() {
                @Override
                public boolean implies(ProtectionDomain domain, Permission permission) {
                    return true;
                }
            });

            // the server's VM knows no other driver: H2 is reached only through the stand-in
            h2 = new org.h2.Driver();
            DriverManager.getDrivers();
            org.h2.Driver.unload();
            try (Connection c = h2Connection(); Statement s = c.createStatement()) {
                s.execute("RUNSCRIPT FROM 'classpath:/asaserver/setup.sql'");
            }
        } catch (ReflectiveOperationException | SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Server() {}

    private static <T extends AccessibleObject> T open(T member) {
        member.setAccessible(true);
        return member;
    }

    /** Creates the database, once. */
    public static void start() {}

    static Connection h2Connection() throws SQLException {
        Properties info = new Properties();
        info.setProperty("user", "DBA");
        info.setProperty("password", "");
        return h2.connect(URL, info);
    }

    /** The server's part of every native method of the runtime. */
    public static Object dispatch(Object self, String owner, String name, String desc, Object[] args)
            throws Throwable {
        String cls = owner.substring(owner.lastIndexOf('/') + 1);
        switch (name) {
        case "__init":
            handleField(self).setInt(self, (Integer) args[0]);
            return null;
        case "__uninit":
            handles.remove(handleField(self).getInt(self));
            return null;
        case "getConnection":
            if (cls.equals("SADriver")) {
                return bind(NEW_CONNECTION, h2Connection());
            }
            synchronized (origins) {
                return origins.get(self);
            }
        case "native_setTransactionIsolation":
            ((Connection) target(self)).setTransactionIsolation((Integer) args[0]);
            return null;
        case "getNewMetaData":
            return metaData(((ResultSet) target(self)).getMetaData());
        case "describe":
            return metaData(((PreparedStatement) target(self)).getMetaData());
        case "getJCSObject":
            return ((ResultSet) target(self)).getObject((Integer) args[0]);
        case "getBinarySAInputStream":
            return stream((byte[]) invoke(self, "getBytes", desc, args));
        case "getAsciiSAInputStream":
            return stream(bytes(invoke(self, "getString", desc, args), Charset.defaultCharset()));
        case "getUnicodeSAInputStream":
            return stream(bytes(invoke(self, "getString", desc, args), StandardCharsets.UTF_16BE));
        case "getBlob":
        case "getClob":
            if (cls.equals("SACallableStatement")) {
                // wrapped in SABlob or SAClob, as SAResultSet wraps its streams
                boolean blob = name.equals("getBlob");
                byte[] value = blob ? (byte[]) invoke(self, "getBytes", desc, args)
                        : bytes(invoke(self, "getString", desc, args), Charset.defaultCharset());
                return value == null ? null : (blob ? NEW_BLOB : NEW_CLOB).newInstance(stream(value));
            }
            break;
        case "getBigDecimal":
            if (args.length == 2) {
                BigDecimal value = (BigDecimal) invoke(self, name, desc.replace("I)", ")"), args[0]);
                int scale = (Integer) args[1];
                return value == null || scale < 0 ? value : value.setScale(scale, RoundingMode.HALF_UP);
            }
            break;
        case "setObject":
        case "updateObject":
            // (index, x, sqlType, scale): the scale applies to a BigDecimal
            if (args.length == 4) {
                Object x = args[1];
                if (x instanceof BigDecimal) {
                    x = ((BigDecimal) x).setScale((Integer) args[3], RoundingMode.HALF_UP);
                }
                if (name.equals("setObject")) {
                    return invoke(self, name, "(ILjava/lang/Object;I)V", args[0], x, args[2]);
                }
                ((ResultSet) target(self)).updateObject((Integer) args[0], x);
                return null;
            }
            break;
        case "setUnicodeStream":
        case "updateUnicodeStream":
            // the stream holds UTF-16BE, as SAReaderInputStream writes it
            byte[] chars = ((InputStream) args[1]).readNBytes((Integer) args[2]);
            String text = new String(chars, StandardCharsets.UTF_16BE);
            return invoke(self, name.startsWith("set") ? "setString" : "updateString",
                    desc.replace("Ljava/io/InputStream;I)", "Ljava/lang/String;)"), args[0], text);
        case "privateRead":
            return buffer((Long) args[0]).read();
        case "privateTrunkRead":
            return buffer((Long) args[0]).read((byte[]) args[1], (Integer) args[2], (Integer) args[3]);
        case "privateSeek":
            buffer(STRM.getLong(self)).seek((Integer) args[0], (Integer) args[1]);
            return null;
        case "privateClose":
            streams.remove((Long) args[0]);
            return null;
        case "privateWrite":
            streams.computeIfAbsent((Long) args[0], k -> new Buffer(new byte[0])).write((Integer) args[1]);
            return null;
        case "privatePosition":
            return buffer(STRM.getLong(args[0])).position((byte[]) args[1], (Long) args[2]);
        case "objectToHandle":
            int handle = nextHandle.incrementAndGet();
            objects.put(handle, args[0]);
            return handle;
        case "handleToObject":
            return objects.get((Integer) args[0]);
        case "getIsolationLevel":
            return ((DatabaseMetaData) target(self)).getConnection().getTransactionIsolation();
        case "close":
            if (cls.equals("SADatabaseMetaData")) {
                handles.remove(DBMD.getInt(self));
                return null;
            }
            break;
        case "throwSQLException":
            throw new SQLException("Error " + args[0] + (args[1] == null ? "" : " in " + args[1])
                    + (args[2] == null ? "" : ": " + args[2]), (String) args[0]);
        default:
        }
        return wrap(self, invoke(self, name, desc, args));
    }

    /** Runs the java.sql method of the same name and parameter types on the bound H2 object. */
    private static Object invoke(Object self, String name, String desc, Object... args) throws Throwable {
        Object target = target(self);
        Class<?>[] types = MethodType.fromMethodDescriptorString(desc, Server.class.getClassLoader()).parameterArray();
        if (args.length > 0 && args[0] instanceof String && (name.startsWith("execute")
                || name.startsWith("prepare") || name.equals("addBatch") || name.equals("nativeSQL"))) {
            args = args.clone();
            args[0] = toH2((String) args[0]);
        }
        try {
            return target.getClass().getMethod(name, types).invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof BatchUpdateException) {
                BatchUpdateException b = (BatchUpdateException) cause;
                throw new SABatchUpdateException(b.getMessage(), b.getSQLState(), b.getErrorCode(),
                        b.getUpdateCounts());
            }
            throw cause;
        }
    }

    /** SQL Anywhere statements that the runtime itself sends, in H2's words. */
    static String toH2(String sql) {
        Matcher m = SET_OPTION.matcher(sql);
        if (m.matches()) {
            return "MERGE INTO SA_OPTIONS KEY(NAME) VALUES ('" + m.group(1) + "', " + m.group(2) + ")";
        }
        return CURRENT_USER.matcher(sql).replaceAll("CURRENT_USER");
    }

    private static Field handleField(Object self) {
        return self instanceof SAConnection ? CONN : self instanceof SAStatement ? STMT
                : self instanceof SAResultSet ? RSET : DBMD;
    }

    private static Object target(Object self) throws IllegalAccessException {
        return handles.get(handleField(self).getInt(self));
    }

    private static Object bind(Constructor<?> constructor, Object h2Object) throws ReflectiveOperationException {
        int handle = nextHandle.incrementAndGet();
        handles.put(handle, h2Object);
        return constructor.newInstance(handle);
    }

    /** Wraps H2's statements, result sets and metadata in the runtime's own classes. */
    private static Object wrap(Object self, Object result) throws ReflectiveOperationException {
        if (result instanceof Statement) {
            Object statement = bind(result instanceof CallableStatement ? NEW_CALLABLE
                    : result instanceof PreparedStatement ? NEW_PREPARED : NEW_STATEMENT, result);
            synchronized (origins) {
                origins.put(statement, (SAConnection) self);
            }
            return statement;
        } else if (result instanceof ResultSet) {
            Object resultSet = bind(NEW_RESULT_SET, result);
            if (self instanceof SAStatement) {
                PARENT_STMT.set(resultSet, self);
                LAST_RSET.set(self, resultSet);
            }
            return resultSet;
        } else if (result instanceof DatabaseMetaData) {
            Object metaData = bind(NEW_DB_META_DATA, result);
            PARENT_CONN.set(metaData, self);
            return metaData;
        }
        return result;
    }

    /** A new SAResultSetMetaData, filled through its own setColumnDesc with the types the server reports. */
    private static Object metaData(ResultSetMetaData md) throws ReflectiveOperationException, SQLException {
        if (md == null) {
            return null;
        }
        Object meta = NEW_META_DATA.newInstance();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            int type = md.getColumnType(i);
            String typeName = md.getColumnTypeName(i);
            switch (type) {
            case Types.BOOLEAN: type = Types.BIT; break;
            case Types.BLOB: type = Types.LONGVARBINARY; break;
            case Types.CLOB: type = Types.LONGVARCHAR; break;
            case Types.JAVA_OBJECT: type = Types.OTHER; typeName = md.getColumnClassName(i); break;
            default:
            }
            SET_COLUMN_DESC.invoke(meta, i - 1, md.getCatalogName(i), md.getSchemaName(i), md.getTableName(i),
                    md.getColumnName(i), md.getColumnLabel(i), typeName, type, md.getColumnDisplaySize(i),
                    md.getPrecision(i), md.getScale(i), md.isNullable(i) == ResultSetMetaData.columnNullable,
                    md.isAutoIncrement(i), md.isCaseSensitive(i), md.isCurrency(i), md.isWritable(i),
                    md.isSearchable(i), md.isSigned(i));
        }
        return meta;
    }

    /** A string's bytes: ascii in the default charset, as SAClob decodes them; unicode as UTF-16BE. */
    private static byte[] bytes(Object value, Charset charset) {
        return value == null ? null : ((String) value).getBytes(charset);
    }

    /** An SAInputStream over a value's bytes, kept under a new strm handle; for SQL NULL, no stream (strm 0). */
    private static SAInputStream stream(byte[] bytes) throws ReflectiveOperationException {
        if (bytes == null) {
            return (SAInputStream) NEW_INPUT_STREAM.newInstance(0L, 0);
        }
        long strm = nextStream.incrementAndGet();
        streams.put(strm, new Buffer(bytes));
        return (SAInputStream) NEW_INPUT_STREAM.newInstance(strm, bytes.length);
    }

    /** The buffer under a strm handle; strm 0, no stream, is an empty one. */
    private static Buffer buffer(long strm) {
        return strm == 0 ? new Buffer(new byte[0]) : streams.get(strm);
    }

    /** A BLOB's bytes and the read position in them. */
    private static final class Buffer {
        private byte[] data;
        private int size;
        private int pos;

        Buffer(byte[] data) {
            this.data = data;
            this.size = data.length;
        }

        synchronized int read() {
            return pos < size ? data[pos++] & 0xFF : -1;
        }

        synchronized int read(byte[] b, int off, int len) {
            if (len == 0) {
                return 0;
            }
            int n = Math.min(len, size - pos);
            if (n <= 0) {
                return -1;
            }
            System.arraycopy(data, pos, b, off, n);
            pos += n;
            return n;
        }

        synchronized void seek(int offset, int whence) {
            int base = whence == 0 ? 0 : whence == 1 ? pos : size;
            pos = Math.max(0, Math.min(size, base + offset));
        }

        synchronized void write(int b) {
            if (size == data.length) {
                data = Arrays.copyOf(data, Math.max(16, size * 2));
            }
            data[size++] = (byte) b;
        }

        synchronized long position(byte[] pattern, long start) {
            search:
            for (int i = (int) Math.max(0, start - 1); i + pattern.length <= size; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue search;
                    }
                }
                return i + 1;
            }
            return -1;
        }
    }
}
