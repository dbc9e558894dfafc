/*
 * Lazily loaded JSON metadata for a database row. The first getData call with data still null runs
 * MetaData$1 through FlipboardManager.accessDatabase on the row's table, and that job calls back
 * loadMetaData, where a null blob yields an empty object. equals compares contents and loads both
 * sides if needed.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.util.Log;

import java.io.IOException;

public class MetaData {

    static final Log log = FlipboardManager.serviceLog;
    FLObject data;
    DatabaseRow row;

    public MetaData(DatabaseRow databaseRow) {
        this.row = databaseRow;
    }

    public final FLObject getData() {
        if (this.data == null) {
            FlipboardManager.instance.accessDatabase(this.row.getTableName(), new MetaData$1(this));
        }
        return this.data;
    }

    public final void loadMetaData(byte[] blob) {
        try {
            if (blob != null) {
                this.data = new JSONParser(blob).parseFLObject();
            } else {
                this.data = new FLObject();
            }
        } catch (IOException e) {
            log.warning("failed to load meta data: %e", e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean z;
        if (obj instanceof MetaData) {
            z = getData().equals(((MetaData) obj).getData());
        } else {
            z = false;
        }
        return z;
    }

    @Override
    public String toString() {
        // Unlike equals, toString never triggers a load.
        return this.data == null ? "<not loaded>" : this.data.toString();
    }
}
