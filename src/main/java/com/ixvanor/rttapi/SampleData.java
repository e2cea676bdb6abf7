/*
 * Serialises a sample as the full-volume bytes followed directly by the increment bytes, with no
 * separator or length field. A 10-byte full volume plus two increments therefore gives 22 bytes.
 */
package com.ixvanor.rttapi;

class SampleData {
	
	public FullVolume	fullVolume		= new FullVolume();
	public Increment	increment		= new Increment();


	public byte[] toBytes() {
		byte[] fullVolumeBytes = fullVolume.toBytes();
		byte[] incrementBytes = increment.toBytes();
		int totalSize = fullVolumeBytes.length + incrementBytes.length;
		byte[] buffer = new byte[totalSize];
		System.arraycopy(fullVolumeBytes, 0, buffer, 0, fullVolumeBytes.length);
		System.arraycopy(incrementBytes, 0, buffer, fullVolumeBytes.length,
				incrementBytes.length);
		return buffer;
	}

}
