/*
 * Stand-in for the SQL Anywhere database server: its start.
 *
 * Creates the database (setup.sql), then reads SQL statements from standard input,
 * one a line, and runs each on the server's own connection, jdbc:default:connection,
 * through the runtime's SAConnection, SAStatement, SAResultSet and SAResultSetMetaData.
 * It prints a result's column labels and rows, an update count, or an error's SQLState
 * and message. SADriver was loaded when the VM started (NativeAgent), as the server's
 * Java VM loads it. Java static methods are called from SQL through CREATE ALIAS.
 */
package asaserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public final class Start {

    private Start() {}

    public static void main(String[] args) throws IOException, SQLException {
        Server.start();
        Connection conn = DriverManager.getConnection("jdbc:default:connection");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            try {
                Statement s = conn.createStatement();
                if (s.execute(line)) {
                    print(s.getResultSet());
                } else {
                    System.out.println(s.getUpdateCount() + " row(s) affected");
                }
                s.close();
            } catch (SQLException e) {
                System.out.println("Error " + e.getSQLState() + ": " + e.getMessage());
            }
            System.out.flush();
        }
    }

    private static void print(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        StringBuilder row = new StringBuilder();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            row.append(i > 1 ? "\t" : "").append(md.getColumnLabel(i));
        }
        System.out.println(row);
        while (rs.next()) {
            row.setLength(0);
            for (int i = 1; i <= md.getColumnCount(); i++) {
                row.append(i > 1 ? "\t" : "").append(rs.getString(i));
            }
            System.out.println(row);
        }
    }
}
