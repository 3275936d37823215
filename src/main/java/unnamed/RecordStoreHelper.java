/*
 * Stores one byte array per record store name. saveRecord deletes and recreates the store so the
 * data is the only record, and loadRecord reads record 1 back. hasRecords reports whether a named
 * store exists and is non-empty. Every failure is swallowed and shows up only as false, null or no
 * effect.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper {

    /**
     * Deletion is attempted only when the device lists at least one store. A delete that fails,
     * for example because the name does not exist, is ignored.
     */
    private static void deleteStore(String name) {
        if (RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore(name);
            } catch (Exception ignored) {

            }
        }
    }

    public static boolean hasRecords(String name) {
        RecordStore rs;
        try {
            // Opening with create set to false means a missing store throws and yields false
            // instead of being created empty.
            rs = RecordStore.openRecordStore(name, false);
            if (rs == null) {
                return false;
            }

            if (rs.getNumRecords() != 0) {
                rs.closeRecordStore();
                return true;
            }

            rs.closeRecordStore();
            return false;

        } catch (Exception e) {
            return false;
        }

    }

    private static RecordStore openStore(String name) {
        try {
            return RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            return null;
        }
    }

    private static void closeStore(RecordStore rs) {
        try {
            rs.closeRecordStore();
        } catch (Exception ignored) {
        }
    }

    public static void saveRecord(String storeKey, byte[] data) {
        // Deleting first means the new store holds just this record, which loadRecord fetches by
        // ID 1.
        deleteStore(storeKey);
        RecordStore rs;
        if ((rs = openStore(storeKey)) == null) {
            return;
        }

        try {
            rs.addRecord(data, 0, data.length);
        } catch (Exception ignored) {

        }

        closeStore(rs);
    }

    /**
     * Returns null when the store cannot be opened or record 1 cannot be read.
     */
    public static byte[] loadRecord(String storeKey) {
        RecordStore rs;
        if ((rs = openStore(storeKey)) != null) {
            try {
                final byte[] bytes = rs.getRecord(1);
                closeStore(rs);
                return bytes;
            } catch (Exception ignored) {
                closeStore(rs);
            }
        }

        closeStore(rs);
        return null;
    }
}
