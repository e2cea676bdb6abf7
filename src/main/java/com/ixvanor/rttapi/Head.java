/*
 * Writes a fixed 12-byte record header, with multi-byte values in little-endian order.
 */
package com.ixvanor.rttapi;

class Head {
	public int		dataLen			= 0;
	public VehicleState	vehicleState	= new VehicleState();
	public long		vehicleID		= 0;
	public int		lastDirection	= 0;		// 上一次方向

	public byte[] toBytes() {
		byte[] buffer = new byte[12];
		// Only the low byte of dataLen is kept, so 300 is written as 44.
		buffer[0] = (byte) (dataLen & 0x000000FF);
		// Takes only the first two bytes of the vehicle state.
		System.arraycopy(vehicleState.toBytes(), 0, buffer, 1, 2);
		// Bytes 3 to 10 hold vehicleID least significant byte first, so 0x0102 gives 0x02 then
		// 0x01.
		buffer[3] = (byte) (vehicleID & 0x00000000000000FF);
		buffer[4] = (byte) ((vehicleID >> 8) & 0x00000000000000FF);
		buffer[5] = (byte) ((vehicleID >> 16) & 0x00000000000000FF);
		buffer[6] = (byte) ((vehicleID >> 24) & 0x00000000000000FF);
		buffer[7] = (byte) ((vehicleID >> 32) & 0x00000000000000FF);
		buffer[8] = (byte) ((vehicleID >> 40) & 0x00000000000000FF);
		buffer[9] = (byte) ((vehicleID >> 48) & 0x00000000000000FF);
		buffer[10] = (byte) ((vehicleID >> 56) & 0x00000000000000FF);
		buffer[11] = (byte) (lastDirection & 0xFF);
		return buffer;
	}

}
