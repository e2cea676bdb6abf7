/*
 * Packs each IncrementalData into its own 6-byte slot, with item n starting at offset n × 6. Three
 * items give 18 bytes, and an empty list gives an empty array.
 */
package com.ixvanor.rttapi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class Increment {
	public List<IncrementalData>	incrementList	= new ArrayList<IncrementalData>();

	public byte[] toBytes() {
		byte[] buffer = new byte[incrementList.size() * 6];
		IncrementalData tmpData;
		byte[] tmpBuf;
		int itemp = 0;
		Iterator<IncrementalData> it = incrementList.iterator();
		while (it.hasNext()) {
			tmpData = it.next();
			tmpBuf = tmpData.toBytes();
			System.arraycopy(tmpBuf, 0, buffer, (itemp++) * 6, tmpBuf.length);
		}
		return buffer;
	}

}
