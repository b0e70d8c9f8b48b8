/*
 * Carries an array of update counts alongside SQLException's reason, SQL state and vendor code.
 * Each constructor sets a different subset of those fields, and getUpdateCounts returns the same
 * array reference that was passed in.
 */
package welredex.asa.jrt.jdbc2;

import java.sql.SQLException;

/**
 * Adaptive Server Anywhere JDBC 2.0 batch update exception
 */
public class SABatchUpdateException extends SQLException {

    /**
     * Default constructor
     */
    public SABatchUpdateException() {
        // Leaves the counts null, so callers of getUpdateCounts must handle null.
        updateCounts = null;
    }

    /**
     * Explicit constructor
     */
    public SABatchUpdateException(String reason, String SQLState, int vendorCode, int updateCounts[]) {
        super(reason, SQLState, vendorCode);
        this.updateCounts = updateCounts;
    }

    public SABatchUpdateException(String reason, String SQLState, int updateCounts[]) {
        super(reason, SQLState);
        this.updateCounts = updateCounts;
    }

    public SABatchUpdateException(String reason, int updateCounts[]) {
        super(reason);
        this.updateCounts = updateCounts;
    }

    /**
     * Constructor with update counts only
     */
    public SABatchUpdateException(int updateCounts[]) {
        // Reason and SQL state stay null, as with the no-argument SQLException constructor this
        // implicitly calls.
        this.updateCounts = updateCounts;
    }

    public int[] getUpdateCounts() { return updateCounts; }

    private int[] updateCounts;
}
