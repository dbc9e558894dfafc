/*
 * Database job that fills a MetaData's data from the metadata column of its row, looked up by row
 * id in the handler's table.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.util.Format;

class MetaData$1 extends DatabaseHandler {

    final MetaData metaData;

    MetaData$1(MetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public final void execute() {
        try {
            query(Format.format("select metadata from %s where id=?", this.table), String.valueOf(this.metaData.row.getId()));
            if (this.cursor.moveToNext()) {
                this.metaData.loadMetaData(getBlob("metaData"));
            }
        } catch (Exception e) {
            MetaData.log.warning("Unexpected exception: %s loading %s.%d.metadata", e, this.table, Integer.valueOf(this.metaData.row.getId()));
        }
        // Covers no matching row, a query error, and loadMetaData failing to parse, which logs and
        // leaves data null; afterwards data is at least an empty object.
        if (this.metaData.data == null) {
            this.metaData.data = new FLObject();
        }
    }
}
