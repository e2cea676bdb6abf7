/*
 * Holds one point of interest (name, address, coordinates, contact and source fields, distance and
 * favourite data) and carries it between Android components as a Parcelable. Constructors copy the
 * name into the address when no address is given, and setters store values as they come. Getters
 * replace a null string with "" and a null location with (0, 0), and keep the replacement in the
 * field. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order,
 * since the parcel carries no field names.
 */
package cn.velnovex.edog.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norveren.android.maps.model.LatLng;

/** 统一的POI对象 */
public class PoiObject implements Parcelable {

    /**
     * Defaults are empty strings, but setters and constructors can store null; read through the
     * getters, which normalise.
     */
    private String name = "";
    private String address = "";
    private LatLng location;
    private String phone = "";
    /**
     * Kept as a byte so it can be written with writeByte; isParkingPoi treats any non-zero value
     * as true.
     */
    private byte parkingPoi = 0;
    private String city = "";
    private String pid = "";
    private String detail = "";
    private String link = "";
    private String fromWhere = "";
    private String cityCode = "";
    /**
     * Set only by setDistance or the parcel; constructors leave it at 0.
     */
    private int distance = 0;
    /** The old map's favourites: the name the user gave the place, and its kind (1 home, 2 company, 3 shortcut). */
    public String favorite_alias = "";
    public int favorite_type = 0;
    /** The old map plans from this place as "my position" (0) and shows no planning dialog. */
    public byte isMylocationChange = -1;

    /**
     * Rebuilds a PoiObject by reading fields in exactly the order writeToParcel writes them: name,
     * address, city, location, pid, phone, detail, link, fromWhere, cityCode, parkingPoi,
     * distance, favorite_alias, favorite_type, isMylocationChange. Adding or moving a field in one
     * method but not the other shifts every later read.
     */
    public static final Parcelable.Creator<PoiObject> CREATOR = new Parcelable.Creator<PoiObject>() {

        @Override
        public PoiObject[] newArray(int size) {
            return new PoiObject[size];
        }

        @Override
        public PoiObject createFromParcel(Parcel source) {
            // Starts from the no-arg constructor, so any field not read keeps its declared
            // default.
            PoiObject object = new PoiObject();
            object.name = source.readString();
            object.address = source.readString();
            object.city = source.readString();
            // The class loader lets the parcel create the LatLng; a null location written earlier
            // comes back as null, and getLocation later turns it into (0, 0).
            object.location = (LatLng) source
                    .readParcelable(PoiObject.class.getClassLoader());
            object.pid = source.readString();
            object.phone = source.readString();
            object.detail = source.readString();
            object.link = source.readString();
            object.fromWhere = source.readString();
            object.cityCode = source.readString();
            object.parkingPoi = source.readByte();
            object.distance = source.readInt();
            object.favorite_alias = source.readString();
            object.favorite_type = source.readInt();
            object.isMylocationChange = source.readByte();
            return object;
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract for createFromParcel; city is written before location, which
        // differs from the order of declaration.
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeParcelable(location, flags);
        dest.writeString(pid);
        dest.writeString(phone);
        dest.writeString(detail);
        dest.writeString(link);
        dest.writeString(fromWhere);
        dest.writeString(cityCode);
        dest.writeByte(parkingPoi);
        dest.writeInt(distance);
        dest.writeString(favorite_alias);
        dest.writeInt(favorite_type);
        dest.writeByte(isMylocationChange);

    }

    public PoiObject() {
    }

    public PoiObject(LatLng point) {
        this.location = point;
    }

    public PoiObject(String name, LatLng point) {
        this.name = name;
        this.location = point;
    }

    public PoiObject(String name, String address, LatLng point) {
        // An empty or null address is replaced by the name, so ("Station", "", p) stores address
        // "Station"; if the name is also null, the address stays null until getAddress.
        if (address == null || address.equals(""))
            address = name;
        this.name = name;
        this.address = address;
        this.location = point;
    }

    public PoiObject(String name, String address, LatLng point, String phone) {
        if (address == null || address.equals(""))
            address = name;
        this.name = name;
        this.address = address;
        this.location = point;
        this.phone = phone;
    }

    public PoiObject(String name, String address, LatLng point, String phone,
                     String city) {
        if (address == null || address.equals(""))
            address = name;
        this.name = name;
        this.address = address;
        this.location = point;
        this.phone = phone;
        this.city = city;
    }

    public PoiObject(String name, String address, LatLng point, String phone,
                     String city, boolean isParkingPoi) {
        if (address == null || address.equals(""))
            address = name;
        this.name = name;
        this.address = address;
        this.location = point;
        this.phone = phone;
        this.city = city;
        // The boolean becomes 1 or 0 to fit the byte field.
        this.parkingPoi = isParkingPoi ? (byte) 1 : (byte) 0;
    }

    public PoiObject(String name, String address, LatLng point, String phone,
                     String city, String pid, String detail, String link,
                     String fromWhere, String cityCode, boolean isParkingPoi) {
        if (address == null || address.equals(""))
            address = name;
        this.name = name;
        this.address = address;
        this.city = city;
        this.location = point;
        this.pid = pid;
        this.phone = phone;
        this.detail = detail;
        this.link = link;
        this.fromWhere = fromWhere;
        this.cityCode = cityCode;
        this.parkingPoi = isParkingPoi ? (byte) 1 : (byte) 0;
    }

    /**
     * 获取点名称
     *
     * @return
     */
    public String getName() {
        // Writes "" back into the field, so a later toString shows the empty string instead of
        // null.
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** The location as the old map's point. */
    public MapPoint getPoint() {
        // Goes through getLocation, so a missing location yields (0, 0); a new MapPoint is built
        // on every call.
        return new MapPoint(getLocation().latitude, getLocation().longitude);
    }

    public void setPoint(MapPoint point) {
        // Replaces the location with a new LatLng built from the point's coordinates; a null point
        // throws NullPointerException.
        this.location = new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 获取点地址
     *
     * @return
     */
    public String getAddress() {
        if (this.address == null) {
            this.address = "";
        }
        return this.address;
    }

    /**
     * 获取点的坐标值
     *
     * @return
     */
    public LatLng getLocation() {
        // Stores a (0, 0) point on first use, so callers never receive null.
        if (this.location == null) {
            this.location = new LatLng(0.0d, 0.0d);
        }
        return this.location;
    }

    /**
     * 获取电话号码
     *
     * @return
     */
    public String getPhone() {
        if (this.phone == null) {
            this.phone = "";
        }
        return this.phone;
    }

    /**
     * 获取城市信息
     *
     * @return
     */
    public String getCity() {
        if (this.city == null) {
            this.city = "";
        }
        return this.city;
    }

    /**
     * 获取点的 id
     *
     * @return
     */
    public String getPid() {
        if (this.pid == null) {
            this.pid = "";
        }
        return this.pid;
    }

    /**
     * 获取详情
     *
     * @return
     */
    public String getDetail() {
        if (this.detail == null) {
            this.detail = "";
        }
        return this.detail;
    }

    /**
     * 获取链接
     *
     * @return
     */
    public String getLink() {
        if (this.link == null) {
            this.link = "";
        }
        return this.link;
    }

    /**
     * 获取点的来源
     *
     * @return
     */
    public String getFromWhere() {
        if (this.fromWhere == null) {
            this.fromWhere = "";
        }
        return this.fromWhere;
    }

    /**
     * 获取城市编码
     *
     * @return
     */
    public String getCityCode() {
        if (this.cityCode == null) {
            this.cityCode = "";
        }
        return this.cityCode;
    }

    /**
     * 当前点是否为停车点
     *
     * @return true是，false否
     */
    public boolean isParkingPoi() {
        // Any non-zero byte counts as a parking point, including a value read from a parcel.
        if (parkingPoi == 0)
            return false;
        else
            return true;
    }

    /**
     * 获取与中心点距离
     *
     * @return
     */
    public int getDistance() {
        return distance;
    }

    /**
     * 设置与中心点距离
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        // Reads the fields directly, not through the getters, so a field that is still null prints
        // as "null".
        return "POI{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", point=" + location +
                ", pid='" + pid + '\'' +
                ", phone='" + phone + '\'' +
                ", detail='" + detail + '\'' +
                ", link='" + link + '\'' +
                ", fromWhere='" + fromWhere + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", parkingPoi=" + parkingPoi +
                "', distance=" + distance +
                '}';
    }

}
