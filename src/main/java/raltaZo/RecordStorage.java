/*
 * Wraps a named RMS record store that the constructor opens, creating it if needed. writeRecord
 * and readRecords each close the store in finally, so one instance serves one read or write.
 */
package raltaZo;

import javax.microedition.rms.RecordStore;

public class RecordStorage
{
  private RecordStore store = null;
  public String storeName;

  public RecordStorage(String name) throws Exception
  {
    this.storeName = name;

    this.store = RecordStore.openRecordStore(this.storeName, true);
  }

  public boolean writeRecord(String data) throws Exception
  {
    // getBytes and the String constructor in readRecords both use the platform default encoding,
    // so text round-trips.
    byte[] outBytes = data.getBytes();

    try {
      // Once any record exists, every write overwrites record 1, which keeps a single stored
      // string.
      if (this.store.getNumRecords() > 0)
      {
        this.store.setRecord(1, outBytes, 0, outBytes.length);
      }
      else
      {
        this.store.addRecord(outBytes, 0, outBytes.length);
      }
    } finally {
      closeStore();
    }
    return true;
  }

  public String readRecords()
    throws Exception
  {
    String inString = "";

    byte[] inputData;

    int recordLength = 0;

    int i = 0;

    try {
      if (this.store.getNumRecords() > 0)
      {
        i = 1;

        // Concatenates every record from 1 to getNumRecords() in order.
        while (i <= this.store.getNumRecords())
        {
          inputData = new byte[this.store.getRecordSize(i)];
          recordLength = this.store.getRecord(i, inputData, 0);

          inString = inString + new String(inputData, 0, recordLength);

          i++;
        }

      }
      else
      {
        // A store with no records returns this literal text instead of an empty string.
        inString = "NO RECORD";
      }
      System.out.println(this.storeName + " : " + inString);
    } finally {
      closeStore();
    }

    return inString;
  }

  private void closeStore()
  {
    try {
      this.store.closeRecordStore();
    } catch (Exception e) {
    }
  }
}
