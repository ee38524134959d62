package com.customer.feedback.sdk;

public final class R {
  private R() {}

  public static final class drawable {
  
    public static final int fb_rm_loading_anim_dark =  2131231725;
	public static final int fb_anim_dark =  2131231710;
	public static final int fb_light_no_network =  2131231714;
	public static final int fb_rm_loading_anim =  2131231724;
	public static final int fb_op_loading_anim =  2131231720;
	public static final int fb_night_ic_back =  2131231717;
	public static final int fb_rm_loading = 2131231723;
	public static final int fb_dialog_bg_night =  2131231712;
	public static final int fb_loading_dark = 2131231716;
	public static final int fb_anim =  2131231709;
	public static final int fb_rm_loading_dark = 2131231726;
	public static final int fb_loading = 2131231715;
	public static final int fb_light_ic_back =  2131231713;
	public static final int fb_op_loading = 2131231719;
	public static final int fb_dialog_bg_light =  2131231711;
	public static final int fb_op_loading_anim_dark =  2131231721;
	public static final int fb_night_no_network =  2131231718;
	public static final int fb_op_loading_dark = 2131231722;
	  
  
    private  drawable() {}
  }

  public static final class color {
  
    public static final int feedback_dialog_bg_night =  2131100664;
	public static final int feedback_dialog_separator_line_light =  2131100665;
	public static final int feedback_dialog_separator_line_night =  2131100666;
	public static final int feedback_green =  2131100667;
	public static final int feedback_light_hint_color =  2131100668;
	public static final int feedback_night_bg_color =  2131100669;
	public static final int feedback_night_hint_color =  2131100670;
 	
  	private color() {}
  }

  public static final class layout {
  
    public static final int feedback_loading_view =  2131492997;
	public static final int feedback_alert_dialog =  2131492995;
	public static final int feedback_activity =  2131492994;
	public static final int feedback_error_view =  2131492996;
	public static final int feedback_title = 2131492998;	
  
    private layout() {}
  }

  public static final class id {
  
    public static final int rl_loading =  2131296741;
	public static final int pb_loading =  2131296693;
	public static final int dialog_separator =  2131296480;
	public static final int iv_no_network =  2131296574;
	public static final int feedback_title = 2131296507;
	public static final int iv_back =  2131296572;
	public static final int tv_content =  2131296911;
	public static final int tv_error_header =  2131296912;
	public static final int tv_loading =  2131296914;
	public static final int tv_positive =  2131296916;
	public static final int container =  2131296418;
	public static final int error_rl =  2131296495;
	public static final int tv_hint =  2131296913;
	public static final int rl_bg =  2131296739;
	public static final int tv_negative =  2131296915;
	public static final int tv_title =  2131296919;
	public static final int containerview =  2131296419;
  
    private  id() {}
  }

  public static final class style {
  
    public static final int progressbarCircle =  2131887225;
	public static final int Feedback_dialog =  2131886415;
	public static final int Feedback_alert_dialog =  2131886414;
	public static final int activity_background =  2131887217;
	public static final int Feedback_notify_title =  2131886417;
	public static final int Feedback_notify_content =  2131886416;
  
    private style() {}
  }

  public static final class string {
  
    public static final int color_runtime_warning_dialog_cancel =  2131820638;
	public static final int fb_start_loading =  2131820768;
	public static final int color_runtime_warning_dialog_title =  2131820641;
	public static final int color_runtime_sslverify_cancel =  2131820634;
	public static final int feedback_app_name =  2131820770;
	public static final int color_runtime_warning_dialog_disc =  2131820639;
	public static final int color_runtime_sslverify_title =  2131820637;
	public static final int color_runtime_read_phone_state =  2131820633;
	public static final int caesura_sign =  2131820615;
	public static final int color_runtime_warning_dialog_ok =  2131820640;
	public static final int mobile_and_wlan_network_not_connect_str =  2131820829;
	public static final int no_network_connect_str =  2131820873;
	public static final int user_network_remind_info =  2131821102;
	public static final int color_runtime_sslverify_continue =  2131820635;
	public static final int color_runtime_read_external_storage =  2131820632;
	public static final int color_runtime_sslverify_msg =  2131820636;
  
    private  string() {}
  }
}
