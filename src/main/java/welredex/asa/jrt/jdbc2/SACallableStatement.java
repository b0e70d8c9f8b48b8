package welredex.asa.jrt.jdbc2;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class SACallableStatement extends SAPreparedStatement implements CallableStatement {
   public native void registerOutParameter(int parameterIndex, int sqlType) throws SQLException;

   public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {registerOutParameter(parameterIndex, sqlType);}

   public native void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException;

   public native boolean wasNull() throws SQLException;

   public native String getString(int parameterIndex) throws SQLException;

   public native boolean getBoolean(int parameterIndex) throws SQLException;

   public native byte getByte(int parameterIndex) throws SQLException;

   public native short getShort(int parameterIndex) throws SQLException;

   public native int getInt(int parameterIndex) throws SQLException;

   public native long getLong(int parameterIndex) throws SQLException;

   public native float getFloat(int parameterIndex) throws SQLException;

   public native double getDouble(int parameterIndex) throws SQLException;

   public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {return getBigDecimal(parameterIndex, -1);}

   public native BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException;

   public native byte[] getBytes(int parameterIndex) throws SQLException;

   public native Date getDate(int parameterIndex) throws SQLException;

   public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        Date old = getDate(parameterIndex);
        if (old == null) return null;
        cal.setTime(old);
        return(new Date(cal.get(Calendar.YEAR) - 1900,
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DATE)));
    }
   
   public native Time getTime(int parameterIndex) throws SQLException;

   public Time getTime(int parameterIndex, Calendar cal) throws SQLException 
    {
        Time old = getTime(parameterIndex);
        if (old == null) {
            return null;
        }
        cal.setTime(old);
        return (new Time(cal.get(Calendar.HOUR_OF_DAY),
                         cal.get(Calendar.MINUTE),
                         cal.get(Calendar.SECOND)));
    }
   

   public native Timestamp getTimestamp(int parameterIndex) throws SQLException;

   public Timestamp getTimestamp(int parameterIndex, Calendar cal) 
	   throws SQLException 
    {
        Timestamp old = getTimestamp(parameterIndex);
        if (old == null) {
            return null;
        }
        cal.setTime(old);
        cal.set(Calendar.MILLISECOND, (int)((float) old.getNanos()/1e06 + 0.5));
        return (new Timestamp(cal.get(Calendar.YEAR) - 1900,
                              cal.get(Calendar.MONTH),
                              cal.get(Calendar.DATE),
                              cal.get(Calendar.HOUR_OF_DAY),
                              cal.get(Calendar.MINUTE),
                              cal.get(Calendar.SECOND),
                              cal.get(Calendar.MILLISECOND)*1000000));
    }


   public native Object getObject(int parameterIndex) throws SQLException;

   public native Object getObject(int parameterIndex, Map map) throws SQLException;

   public native Ref getRef(int parameterIndex) throws SQLException;

   public native Blob getBlob(int parameterIndex) throws SQLException;

   public native Clob getClob(int parameterIndex) throws SQLException;

   public native Array getArray(int parameterIndex) throws SQLException;

   private native void __init(int conn_instance) throws SQLException;

   private native void __uninit() throws SQLException;

   protected SACallableStatement(int conn_instance) throws SQLException {
	super(conn_instance);
    }

   protected void finalize() throws SQLException {
	__uninit();
    }
}
