/*
 * Serialises a full position record into 11 little-endian bytes: four for latitude, four for
 * longitude, two for collectedTime, then the first byte of xValues.
 */
package com.ixvanor.rttapi;

class FullVolume {
	public int latitude = 0;
	public int longitude = 0;
	public int collectedTime = 0;
	public XValues xValues = new XValues();

	public byte[] toBytes() {
		byte[] data = new byte[11];

		data[0] = (byte) (latitude & 0xFF);
		data[1] = (byte) ((latitude >> 8) & 0xFF);
		data[2] = (byte) ((latitude >> 16) & 0xFF);
		data[3] = (byte) ((latitude >> 24) & 0xFF);
		data[4] = (byte) (longitude & 0xFF);
		data[5] = (byte) ((longitude >> 8) & 0xFF);
		data[6] = (byte) ((longitude >> 16) & 0xFF);
		data[7] = (byte) ((longitude >> 24) & 0xFF);
		// Only the low 16 bits are written; the largest value FCDPacket builds, 46799, fits.
		data[8] = (byte) (collectedTime & 0xFF);
		data[9] = (byte) ((collectedTime >> 8) & 0xFF);

		byte[] data1 = xValues.toBytes();

		System.arraycopy(data1, 0, data, 10, 1);
		return data;
	}
}
