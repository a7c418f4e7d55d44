package javax.microedition.rms;

import java.util.List;

/**
 * The records of a store as they were when it was enumerated.
 */
public class RecordEnumeration {
	private final List<Integer> recordIds;
	private final List<byte[]> records;
	private int next;

	RecordEnumeration(List<Integer> recordIds, List<byte[]> records) {
		this.recordIds = recordIds;
		this.records = records;
	}

	public boolean hasNextElement() {
		return next < records.size();
	}

	public byte[] nextRecord() {
		return records.get(next++).clone();
	}

	public int nextRecordId() {
		return recordIds.get(next++);
	}

	public void destroy() {}
}
