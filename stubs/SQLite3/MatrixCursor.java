/*
 * Stand-in for the result cursor of the SQLite3 encrypting database wrapper, which no registry
 * serves: the rows of a query, held in memory after the statement is done.
 */
package SQLite3;

public class MatrixCursor extends android.database.MatrixCursor {

    public MatrixCursor(String[] columnNames) {
        super(columnNames);
    }
}
