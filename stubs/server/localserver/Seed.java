/* Local stand-in for the app's server (test code): the data it starts with (catalogues, places). */
package localserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * What a fresh server holds: cities, the car catalogue and its pictures, prizes, tasks, topics,
 * car models, a few places for the search stand-ins, a few speed cameras. Users, points,
 * messages, favourites and the rest start empty and come from the app (or a test).
 */
final class Seed {

    private Seed() {
    }

    static void fill(State s) {
        String[][] cities = {
                {"131", "北京", "北京市", "39.904989", "116.405285"}, {"289", "上海", "上海市", "31.231706", "121.472644"},
                {"257", "广州", "广东省", "23.125178", "113.280637"}, {"340", "深圳", "广东省", "22.547", "114.085947"},
                {"179", "杭州", "浙江省", "30.287459", "120.153576"}, {"75", "成都", "四川省", "30.659462", "104.065735"},
                {"332", "天津", "天津市", "39.125596", "117.190182"}, {"218", "武汉", "湖北省", "30.584355", "114.298572"},
        };
        for (String[] c : cities) {
            s.cities.add(new State.City(c[0], c[1], c[2], Double.parseDouble(c[3]), Double.parseDouble(c[4])));
        }
        s.themes.put("1", new String[] {"1", "Drive time", "room_bg.png"});

        addPicture(s, "avatar_default.png", 0x7f9fbf);
        addPicture(s, "room_bg.png", 0x304050);
        String[][] cars = {
                // id, name, price in gold (0 = not sold), level, type (1 rank car, by level; 2 fashion car,
                // sold in the shop; 3 achievement car, a task's reward), description
                {"1", "Starter car", "0", "1", "1", "The car every driver starts with."},
                {"2", "City runner", "0", "1", "3", "Small and quick in town; the reward for ten reports."},
                {"3", "Road cruiser", "500", "2", "2", "Comfortable on long trips."},
                {"4", "Night racer", "1200", "2", "2", "For the fastest drivers."},
                {"5", "Phone sticker", "80", "1", "2", "A sticker for the phone holder."},
                {"6", "Highway king", "0", "4", "1", "For drivers of level 4 and up."},
        };
        int colour = 0xcc3333;
        for (String[] c : cars) {
            State.Car car = new State.Car();
            car.carId = c[0];
            car.name = c[1];
            car.price = Integer.parseInt(c[2]);
            car.carLv = c[3];
            car.type = c[4];
            car.des = c[5];
            car.shop = car.price > 0;
            car.pic = "car_" + c[0] + ".png";
            car.lpic = "car_" + c[0] + "_l.png";
            car.bpic = "car_" + c[0] + "_b.png";
            car.time = "0";
            addPicture(s, car.pic, colour);
            addPicture(s, car.lpic, colour);
            addPicture(s, car.bpic, colour);
            colour = (colour + 0x223311) & 0xffffff;
            s.cars.put(car.carId, car);
        }

        State.Prize p = new State.Prize();
        p.eid = "1";
        p.name = "Car wash voucher";
        p.des = "One car wash at a partner station.";
        p.pic = "prize_1.png";
        p.bpic = "prize_1_b.png";
        p.type = "2";
        p.price = 300;
        p.degree = 20;
        p.total = "30";
        p.costType = 1;
        p.time = State.now();
        p.questions.add(question("1", "Which light means stop?", new String[][] {{"Red", "A"}, {"Green", "B"}}));
        p.answers.put("1", "A");
        s.prizes.put(p.eid, p);
        State.Prize p2 = new State.Prize();
        p2.eid = "2";
        p2.name = "Road atlas";
        p2.des = "A printed road atlas, sent by post.";
        p2.pic = "prize_2.png";
        p2.bpic = "prize_2_b.png";
        p2.type = "1";
        p2.price = 600;
        p2.degree = 5;
        p2.total = "45";
        p2.time = State.now();
        s.prizes.put(p2.eid, p2);
        addPicture(s, p.pic, 0x33aa55);
        addPicture(s, p.bpic, 0x33aa55);
        addPicture(s, p2.pic, 0x5533aa);
        addPicture(s, p2.bpic, 0x5533aa);

        s.tasks.add(new State.Task("101", "daily", "Open the app today", "login", 1, 5, 0, null));
        s.tasks.add(new State.Task("102", "daily", "Report one road event today", "report", 1, 10, 0, null));
        s.tasks.add(new State.Task("103", "daily", "Drive 10 km today", "mileage", 10, 10, 0, null));
        s.tasks.add(new State.Task("201", "weekly", "Report 5 road events this week", "report", 5, 50, 1, null));
        s.tasks.add(new State.Task("202", "weekly", "Make a new friend this week", "friend", 1, 30, 0, null));
        s.tasks.add(new State.Task("301", "achieve", "Report 10 road events", "report", 10, 100, 2, "2"));
        s.tasks.add(new State.Task("302", "achieve", "Fill in your profile", "profile", 1, 20, 0, null));

        // code 1 = a gift was drawn (the app shows the gift only then); pictures as download URLs
        s.lotteryPrizes.add(Json.obj("code", 1, "lottery_name", "Fuel coupon", "prize_type", "1", "img", Outer.FILE_URL + "prize_1.png",
                "thumb_img", Outer.FILE_URL + "prize_1.png", "url", "http://awards.app.example/prize/1"));
        s.lotteryPrizes.add(Json.obj("code", 1, "lottery_name", "Parking coupon", "prize_type", "1", "img", Outer.FILE_URL + "prize_2.png",
                "thumb_img", Outer.FILE_URL + "prize_2.png", "url", "http://awards.app.example/prize/2"));

        s.addPoi("天安门", "东城区长安街", "北京", "东城区", 39.908692, 116.397477, "010-00000001");
        s.addPoi("北京西站", "丰台区莲花池东路118号", "北京", "丰台区", 39.894919, 116.321592, "010-00000002");
        s.addPoi("首都国际机场", "顺义区机场路", "北京", "顺义区", 40.080111, 116.584556, "010-00000003");
        s.addPoi("加油站(长安街)", "西城区复兴门内大街", "北京", "西城区", 39.907316, 116.355988, "010-00000004");
        s.addPoi("停车场(王府井)", "东城区王府井大街", "北京", "东城区", 39.914889, 116.411994, "");
        s.addPoi("上海虹桥站", "闵行区申贵路1500号", "上海", "闵行区", 31.194062, 121.320236, "021-00000001");
        s.addPoi("外滩", "黄浦区中山东一路", "上海", "黄浦区", 31.240246, 121.490317, "");

        int[][] cams = {
                // lat, lng (1e-5 degrees), type, direction, speed
                {3990000, 11639800, 1, 0, 60}, {3991200, 11640500, 2, 90, 0}, {3988500, 11637000, 41, 180, 80},
                {3123000, 12147000, 1, 0, 60},
        };
        int pid = 1;
        for (int[] c : cams) {
            State.Camera cam = new State.Camera();
            cam.pid = pid++;
            cam.lat = c[0];
            cam.lng = c[1];
            cam.type = c[2];
            cam.direction = c[3];
            cam.speed = c[4];
            s.cameras.add(cam);
        }
        s.soundThemes.add("女声提示音");
        s.soundThemes.add("男声提示音");
        addPicture(s, "traffic_131_1.png", 0x999999);
        s.trafficImages.add(new String[] {"北京", "traffic_131_1.png"});
    }

    private static Map<String, Object> question(String id, String title, String[][] options) {
        List<Map<String, Object>> opts = new ArrayList<>();
        int n = 1;
        for (String[] o : options) {
            opts.add(Json.obj("content", o[0], "value", o[1], "id", n++));
        }
        return Json.obj("id", id, "type", "1", "title", title, "status", "1", "option", opts);
    }

    static final String[][] TOPICS = {
            {"1", "Commuting", "1"}, {"2", "Road trips", "1"}, {"3", "Car care", "2"}, {"4", "Music on the road", "2"},
            {"5", "Traffic news", "3"},
    };

    static final String[][] CAR_MODELS = {
            // brand id, brand, code, then series id, series
            {"1", "Audi", "A", "11", "A4L"}, {"1", "Audi", "A", "12", "Q5"},
            {"2", "BYD", "B", "21", "Qin"}, {"3", "Volkswagen", "D", "31", "Passat"},
            {"3", "Volkswagen", "D", "32", "Golf"}, {"4", "Toyota", "F", "41", "Corolla"},
    };

    static final String[] NICK_PARTS_A = {"Swift", "Calm", "Bright", "Lucky", "Brave", "Quiet"};
    static final String[] NICK_PARTS_B = {"Driver", "Rider", "Traveller", "Pilot", "Navigator", "Cruiser"};

    private static void addPicture(State s, String name, int rgb) {
        s.files.put(name, new State.StoredFile(name, "image/png", png(16, 16, rgb), null, State.now()));
    }

    /** A plain one-colour PNG. */
    static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[65536];
        int n = d.deflate(buf);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
