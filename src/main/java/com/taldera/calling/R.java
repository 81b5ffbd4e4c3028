package com.taldera.calling;

/**
 * Resources of the calling module, which live in the app's resources.
 */
public final class R {
    private R() {
    }

    public static final class color {
        public static final int base_666 = com.taldera.m.viper.R.color.base_666;
        public static final int black = com.taldera.m.viper.R.color.black;
        public static final int main_color = com.taldera.m.viper.R.color.main_color;
        public static final int main_color_press = com.taldera.m.viper.R.color.main_color_press;
        public static final int red = com.taldera.m.viper.R.color.red;
        public static final int transparent = com.taldera.m.viper.R.color.transparent;
        public static final int white = com.taldera.m.viper.R.color.white;
    }

    public static final class id {
        public static final int ll_loading = com.taldera.m.viper.R.id.ll_loading;
        public static final int ll_unlock = com.taldera.m.viper.R.id.ll_unlock;
    }
}
