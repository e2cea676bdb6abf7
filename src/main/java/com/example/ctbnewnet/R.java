package com.example.ctbnewnet;

public final class R {
    public static final class drawable{
        public static final int icon_notify = 2130838515;
    }
    public static final class string{
        public static final int app_name = 2131492902;
    }
}
