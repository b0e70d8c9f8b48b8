/*
 * Stand-in for the SQL Anywhere database server: its SQL functions and catalog procedures.
 *
 * setup.sql makes these static methods H2 aliases. connection_property and property
 * answer from the SA_OPTIONS table that SET TEMPORARY OPTION writes; the procedures
 * named in spt_mda answer from H2's own DatabaseMetaData, taking their arguments in
 * the order SADatabaseMetaData sets them.
 */
package asaserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class Catalog {

    private Catalog() {}

    public static String option(Connection c, String name) throws SQLException {
        try (PreparedStatement s = c.prepareStatement("SELECT SETTING FROM SA_OPTIONS WHERE NAME = ?")) {
            s.setString(1, name);
            try (ResultSet rs = s.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** H2 also calls a procedure while it prepares the CALL, without arguments, for its columns. */
    private static String table(Connection c, String table) throws SQLException {
        return table == null && c.getMetaData().getURL().startsWith("jdbc:columnlist:") ? "" : table;
    }

    /** types holds the table types asked for, run together as SADatabaseMetaData sends them. */
    public static ResultSet tables(Connection c, String table, String schema, String catalog, String types)
            throws SQLException {
        String[] asked = null;
        if (types != null) {
            List<String> known = new ArrayList<>(List.of("TABLE"));
            try (ResultSet rs = c.getMetaData().getTableTypes()) {
                while (rs.next()) {
                    known.add(rs.getString(1));
                }
            }
            known.removeIf(type -> !types.contains(type));
            asked = known.toArray(new String[0]);
        }
        return c.getMetaData().getTables(catalog, schema, table, asked);
    }

    public static ResultSet schemas(Connection c) throws SQLException {
        return c.getMetaData().getSchemas();
    }

    public static ResultSet procedures(Connection c, String catalog, String schema, String procedure)
            throws SQLException {
        return c.getMetaData().getProcedures(catalog, schema, procedure);
    }

    public static ResultSet procedureColumns(Connection c, String catalog, String schema, String procedure,
            String column) throws SQLException {
        return c.getMetaData().getProcedureColumns(catalog, schema, procedure, column);
    }

    public static ResultSet primaryKeys(Connection c, String catalog, String schema, String table)
            throws SQLException {
        return c.getMetaData().getPrimaryKeys(catalog, schema, table(c, table));
    }

    public static ResultSet indexInfo(Connection c, String catalog, String schema, String table, String unique,
            String approximate) throws SQLException {
        return c.getMetaData().getIndexInfo(catalog, schema, table(c, table), Boolean.parseBoolean(unique),
                Boolean.parseBoolean(approximate));
    }

    public static ResultSet rowIdentifiers(Connection c, String catalog, String schema, String table, int scope,
            boolean nullable) throws SQLException {
        return c.getMetaData().getBestRowIdentifier(catalog, schema, table(c, table), scope, nullable);
    }

    public static ResultSet versionColumns(Connection c, String catalog, String schema, String table)
            throws SQLException {
        return c.getMetaData().getVersionColumns(catalog, schema, table(c, table));
    }

    public static ResultSet exportedKeys(Connection c, String catalog, String schema, String table)
            throws SQLException {
        return c.getMetaData().getExportedKeys(catalog, schema, table(c, table));
    }

    public static ResultSet importedKeys(Connection c, String catalog, String schema, String table)
            throws SQLException {
        return c.getMetaData().getImportedKeys(catalog, schema, table(c, table));
    }

    public static ResultSet crossReference(Connection c, String primaryCatalog, String primarySchema,
            String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable)
            throws SQLException {
        return c.getMetaData().getCrossReference(primaryCatalog, primarySchema, table(c, primaryTable),
                foreignCatalog, foreignSchema, table(c, foreignTable));
    }
}
