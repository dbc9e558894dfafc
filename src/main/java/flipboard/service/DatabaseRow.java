/*
 * Interface with two methods: the row id and the table that holds it.
 */
package flipboard.service;

/**
 * An object stored as one row of a table of the users database; its MetaData blob is loaded
 * from that row by id.
 */
public interface DatabaseRow {

    /** The row id, or 0 while the object has not been stored. */
    int getId();

    /**
     * The table the row lives in, such as "accounts" for Account.
     */
    String getTableName();
}
