// Stand-in for react-native-screens' animation ids (the library is not served here): each id names
// a plain anim resource of this app (src/main/res/anim/rns_*.xml).
package com.swmansion.rnscreens;

import ca.solredor.app.consumer.R;

public final class r_2 {
    private r_2() {
    }

    public static final int a = R.anim.rns_default_enter_in;
    public static final int b = R.anim.rns_default_enter_out;
    public static final int c = R.anim.rns_default_exit_in;
    public static final int d = R.anim.rns_default_exit_out;
    public static final int e = R.anim.rns_fade_from_bottom;
    public static final int f = R.anim.rns_fade_in;
    public static final int g = R.anim.rns_fade_out;
    public static final int h = R.anim.rns_fade_to_bottom;
    public static final int i = R.anim.rns_ios_from_left_background_close;
    public static final int j = R.anim.rns_ios_from_left_background_open;
    public static final int k = R.anim.rns_ios_from_left_foreground_close;
    public static final int l = R.anim.rns_ios_from_left_foreground_open;
    public static final int m = R.anim.rns_ios_from_right_background_close;
    public static final int n = R.anim.rns_ios_from_right_background_open;
    public static final int o = R.anim.rns_ios_from_right_foreground_close;
    public static final int p = R.anim.rns_ios_from_right_foreground_open;
    public static final int q = R.anim.rns_no_animation_20;
    public static final int r = R.anim.rns_no_animation_250;
    public static final int s = R.anim.rns_no_animation_350;
    public static final int t = R.anim.rns_no_animation_medium;
    public static final int u = R.anim.rns_slide_in_from_bottom;
    public static final int v = R.anim.rns_slide_in_from_left;
    public static final int w = R.anim.rns_slide_in_from_right;
    public static final int x = R.anim.rns_slide_out_to_bottom;
    public static final int y = R.anim.rns_slide_out_to_left;
    public static final int z = R.anim.rns_slide_out_to_right;
}
