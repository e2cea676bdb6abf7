/*
 * Packs a speed and a reliability flag into one byte: the speed's low 7 bits, with bit 7 set for
 * an unreliable sample.
 */
package com.ixvanor.rttapi;

class XValues {

    public int instancySpeed = 0; // 瞬时速度

    public boolean sampleReliable = true; // 是否为可靠采样

    public byte[] toBytes() {
        byte byteValue = (byte) (instancySpeed & 0xff);
        byteValue = (sampleReliable) ? (byte) (byteValue & 0x7f)
                : (byte) (byteValue | 0x80);
        byte[] byteArray = new byte[1];
        byteArray[0] = byteValue;
        return byteArray;
    }

}
