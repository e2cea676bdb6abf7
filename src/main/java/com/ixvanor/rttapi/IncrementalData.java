/*
 * Encodes one 6-byte increment: the latitude and longitude offsets as little-endian shorts, then
 * the low byte of ctimeOff, then the first byte of xValues.
 */
package com.ixvanor.rttapi;

class IncrementalData {
	public short	latOff			= 0;
	public short	longOff			= 0;
	public short	ctimeOff		= 0;
	public XValues	xValues			= new XValues();

	public byte[] toBytes() {

		byte[] buffer = new byte[6];
		buffer[0] = (byte) (latOff & 0x00FF);
		buffer[1] = (byte) ((latOff >> 8) & 0x00FF);
		buffer[2] = (byte) (longOff & 0x00FF);
		buffer[3] = (byte) ((longOff >> 8) & 0x00FF);
		// Only the low byte is written, so a ctimeOff of 260 becomes 4.
		buffer[4] = (byte) (ctimeOff & 0x00FF);
		byte[] tmpBuf = xValues.toBytes();
		System.arraycopy(tmpBuf, 0, buffer, 5, 1);
		return buffer;
	}

}
