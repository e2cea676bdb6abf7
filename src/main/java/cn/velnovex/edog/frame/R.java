package cn.velnovex.edog.frame;

/**
 * R资源局部替换
 */
public final class R {
    public static final class string {

        public static final int app_name = 2131492902;
    }

    public static final class drawable {
        public static final int icon_notify = 2130838515;

    }
}
