/*
 * Holds vehicle status flags and packs them into a two-byte bit field, low byte first.
 */
package com.ixvanor.rttapi;

class VehicleState {

    public boolean timeHalfday = true; // 带时段码 true 时段码无效 false时段码有效

    // VP可靠性
    public boolean vpReliability = true; // VP可靠性 true 不可靠 false 可靠

    // 空重车状态
    public boolean isEmpty = true; // 空重车状态 空车=true 满载=false

    public int carriage = 3; // 车厢状态 桑塔纳=3 厢式面包=2 其他=1 货车=0

    public boolean isTrafficLight = false; // 是否经过红绿灯路口 经过红绿灯路口 = true 没有= false

    public boolean isNavigation = false; // 导航状态 true 正常导航线路 false 没有导航

    public boolean isExistID = true; // 车辆ID实体 true 表示车辆实体不存在 false 表示车辆实体存在

    public int version = 1; // 版本 当前为 1

    public boolean haveLastDir = true; // true 包含前三条轨迹 false 不包含前三条轨迹

    public boolean isSignalReliable = false; // 信号是否可靠 true 可靠 false 不可靠

    public byte[] toBytes() {
        short value = 0;
        value |= (isSignalReliable) ? (short) (0x20) : 0x00;
        value |= (haveLastDir) ? (short) (0x10) : 0x00;
        value |= (byte) (version & 0x0f);
        // The high byte is now complete: bit 5 signal reliable, bit 4 last directions, bits 0–3
        // version. Shifting moves it up before the low byte is built.
        value <<= 8;
        value |= (isExistID) ? (short) (0x80) : 0x00;
        value |= (isNavigation) ? (short) (0x40) : 0x00;
        value |= (!isTrafficLight) ? (short) (0x20) : 0x00;
        // Carriage is masked to two bits and placed in bits 3–4.
        value |= (byte) ((carriage & 0x03) << 3);

        // These bits, and the traffic-light bit, are set when their field is false.
        value |= (!isEmpty) ? (short) (0x04) : 0x00;
        value |= (!vpReliability) ? (short) (0x02) : 0x00;
        value |= (!timeHalfday) ? (short) (0x01) : 0x00;
        byte[] byteArray = new byte[2];
        // With the defaults the value is 0x11B8, giving bytes 0xB8, 0x11.
        byteArray[0] = (byte) (value & 0xff);
        byteArray[1] = (byte) ((value >> 8) & 0xff);
        return byteArray;
    }
    
}
