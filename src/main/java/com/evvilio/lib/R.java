package com.evvilio.lib;

public final class R {
    public static final class attr {
        /**  控制是否起用边框对齐  
         <p>必须 Boolean 值, "true" or "false".</p>
         
          */
        public static final int debugDraw = 0x7f010018;
        public static final int indicatorCount = 0x7f010014;
        /**  布局的基本方向，子view的布局顺序  
         <p>必须是整型值，如"@integer/"必须是下列常量值中的一个.</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         <tr><td><code>vertical</code></td><td>0</td><td></td></tr>
         <tr><td><code>horizontal</code></td><td>1</td><td></td></tr>
         <tr><td><code>ltr</code></td><td>0</td><td>Left to right</td></tr>
         <tr><td><code>rtl</code></td><td>1</td><td>Right to left</td></tr>
         </table>
          */
        public static final int layoutDirection = 0x7f010017;
        /**  控制是否单独占一行  
         <p>必须 Boolean 值, "true" or "false".</p>
         
          */
        public static final int layout_newLine = 0x7f01001a;
        public static final int layout_position = 0x7f010016;
        /**  子view的权重  
         <p>This is a float value.
          */
        public static final int layout_weight = 0x7f01001b;
        /**  字母的大小  
         <p>必须是尺寸值，如"14.2"，或者"14sp"，或者"@dimen/"两种类型。.</p>
         
          */
        public static final int letterSize = 0x7f010013;
        public static final int radiusSize = 0x7f010015;
        /**  默认的权重值，默认是1  
         <p>This is a float value.
          */
        public static final int weightDefault = 0x7f010019;
    }
    public static final class color {
        public static final int color=0x7f0800e5;
        public static final int holo_blue=0x7f080000;
        public static final int linkcolor=0x7f0800e6;
    }
    public static final class drawable {
        public static final int bg_dialog_selector=0x7f020056;
        public static final int btn_blue_selector=0x7f020058;
        public static final int home_bg2=0x7f020070;
        public static final int ic_empty=0x7f020077;
        public static final int ic_error=0x7f020078;
        public static final int ic_launcher=0x7f020079;
        public static final int ic_stub=0x7f02007a;
        public static final int logo_fenvevia=0x7f02008d;
        public static final int wheel_bg=0x7f0200df;
        public static final int wheel_val=0x7f0200e0;
        public static final int fenvevia_circular=0x7f0200e1;
        public static final int fenvevia_square=0x7f0200e2;
        public static final int yingshangxin_logo_76x76=0x7f0200e3;
    }
    public static final class id {
        public static final int btn_myinfo_cancel=0x7f060154;
        public static final int btn_myinfo_sure=0x7f060153;
        public static final int imageView1=0x7f06013e;
        public static final int left=0x7f060017;
        public static final int ltr=0x7f06001a;
        public static final int ly_myinfo_changebirth=0x7f06014d;
        public static final int ly_myinfo_changebirth_child=0x7f06014e;
        public static final int middle=0x7f060018;
        public static final int progressBar1=0x7f06014b;
        public static final int right=0x7f060019;
        public static final int rtl=0x7f06001b;
        public static final int tempValue=0x7f0601bb;
        public static final int textView1=0x7f06014c;
        public static final int tv_share_title=0x7f06014f;
        public static final int tv_subtitle=0x7f06014a;
        public static final int tv_title=0x7f0600ca;
        public static final int wv_birth_day=0x7f060152;
        public static final int wv_birth_month=0x7f060151;
        public static final int wv_birth_year=0x7f060150;
        public static final int wv_hour=0x7f060155;
        public static final int wv_mine=0x7f060156;
    }
    public static final class layout {
        public static final int custom_notify=0x7f030033;
        public static final int custom_toast=0x7f030034;
        public static final int dialog_myinfo_changebirth=0x7f030035;
        public static final int dialog_myinfo_time=0x7f030036;
        public static final int item_birth_year=0x7f030047;
    }
    public static final class string {
        public static final int app_name=0x7f070006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int ShareDialog=0x7f090002;
    }
    public static final class styleable {
        public static final int[] FlowLayout={
            0x010100af, 0x010100c4, 0x7f010017, 0x7f010018,
            0x7f010019
        };
        public static final int FlowLayout_android_gravity = 0;
        public static final int FlowLayout_android_orientation = 1;
        public static final int FlowLayout_debugDraw = 3;
        public static final int FlowLayout_layoutDirection = 2;
        public static final int FlowLayout_weightDefault = 4;
        
        public static final int[] FlowLayout_LayoutParams={
            0x010100b3, 0x7f01001a, 0x7f01001b
        };
        public static final int FlowLayout_LayoutParams_android_layout_gravity = 0;
        public static final int FlowLayout_LayoutParams_layout_newLine = 1;
        public static final int FlowLayout_LayoutParams_layout_weight = 2;
        public static final int[] LetterSideBar={
            0x7f010013
        };
        public static final int LetterSideBar_letterSize = 0;
        public static final int[] ViewPagerIndicator={
            0x7f010014, 0x7f010015, 0x7f010016
        };
        public static final int ViewPagerIndicator_indicatorCount = 0;
        public static final int ViewPagerIndicator_layout_position = 2;
        public static final int ViewPagerIndicator_radiusSize = 1;
    }
}
