package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

/**
 * Records kept in a file of the app's own storage, so they last across restarts. Record ids start
 * at 1 and are never reused.
 */
public class RecordStore {
	private final File file;
	private int nextRecordId = 1;
	private final ArrayList<Integer> recordIds = new ArrayList<Integer>();
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}

	/** A missing store is made when create is set, and is otherwise a FileNotFoundException. */
	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary) throws IOException {
		RecordStore store = new RecordStore(new File(MIDlet.androidActivity.getFilesDir(), "rms-" + recordStoreName));
		if (store.file.exists()) {
			DataInputStream in = new DataInputStream(new FileInputStream(store.file));
			try {
				store.nextRecordId = in.readInt();
				for (int count = in.readInt(); count > 0; count--) {
					store.recordIds.add(in.readInt());
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					store.records.add(data);
				}
			} finally {
				in.close();
			}
		} else if (createIfNecessary) {
			store.write();
		} else {
			throw new FileNotFoundException("No record store " + recordStoreName);
		}
		return store;
	}

	private void write() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeInt(nextRecordId);
			out.writeInt(records.size());
			for (int i = 0; i < records.size(); i++) {
				out.writeInt(recordIds.get(i));
				out.writeInt(records.get(i).length);
				out.write(records.get(i));
			}
		} finally {
			out.close();
		}
	}

	public int getNumRecords() {
		return records.size();
	}

	/** Enumerates every record in id order; the game passes no filter or comparator. */
	public RecordEnumeration enumerateRecords(Object filter, Object comparator, boolean keepUpdated) {
		return new RecordEnumeration(new ArrayList<Integer>(recordIds), new ArrayList<byte[]>(records));
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws IOException {
		byte[] record = new byte[numBytes];
		System.arraycopy(data, offset, record, 0, numBytes);
		recordIds.add(nextRecordId);
		records.add(record);
		nextRecordId++;
		write();
		return nextRecordId - 1;
	}

	public void deleteRecord(int recordId) throws IOException {
		int index = recordIds.indexOf(recordId);
		if (index == -1) {
			throw new IOException("No record " + recordId);
		}
		recordIds.remove(index);
		records.remove(index);
		write();
	}

	/** Every change is already written. */
	public void closeRecordStore() {}
}
