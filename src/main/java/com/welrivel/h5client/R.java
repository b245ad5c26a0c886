package com.welrivel.h5client;

/**
 * 应用资源引用类
 */
public final class R {
	private R() {
	}
	public static final class style {
		private style() {}

		public static final int AppBaseTheme = 0x7f080001;

		/**
		 * 继承基础样式
		 */
		public static final int AppTheme = 0x7f080002;

	}
	
	
	/**
	 * 应用ID类
	 */
	public static final class id {
		
		private id() {		
		}
		public static final int amount = 0x7f050000;
		/**
		 * 返回按钮
		 */
		public static final int back = 0x7f050001;
		/**
		 * 更新弹窗的【立即更新】按钮
		 */
		public static final int btnUpdateNow = 0x7f050006;
		/**
		 * 更新弹窗的【稍后更新】按钮
		 */
		public static final int btnUpdateLater = 0x7f050005;

		public static final int click_common = 0x7f050007;

		/**
		 * 弹框不再弹出复选框
		 */
		public static final int close_ignore_gift_tip = 0x7f050008;
		/**
		 * 确定按钮
		 */
		public static final int confi = 0x7f050009;
		public static final int good_common_img = 0x7f05000f;
		public static final int dalvotor_commonsdk_notice_ad_close = 0x7f050037;
		public static final int dalvotor_commonsdk_notice_ad_img = 0x7f050038;
		public static final int dalvotor_loading_img = 0x7f050075;
		public static final int dalvotor_loading_message = 0x7f050076;
		public static final int icon = 0x7f0500f0;
		public static final int ignore_gift_tip_toast = 0x7f0500f1;
		
		public static final int img = 0x7f0500f2;
		public static final int img_back = 0x7f0500f3;
		public static final int info = 0x7f0500f4;
		
		public static final int ll = 0x7f0500f8;
		public static final int loading_message = 0x7f0500fa;
		public static final int lodding = 0x7f0500fb;
		public static final int lodiing_text = 0x7f0500fc;
		public static final int p1 = 0x7f050109;
		public static final int progress_bar = 0x7f05010a;
		



		/**
		 * 确定按钮布局
		 */
		public static final int rl_confrim = 0x7f050121;
		
		
		public static final int root = 0x7f050122;
		public static final int scrollView = 0x7f050123;
	
		

		public static final int title = 0x7f05012c;
		
		
		public static final int tv_msg = 0x7f050133;
		public static final int tv_title = 0x7f050135;
		/**
		 * 更新提示内容
		 */
		public static final int update_content_lb = 0x7f050136;
		public static final int update_title = 0x7f050137;
		
		public static final int upload_image = 0x7f050138;
		public static final int wx = 0x7f050141;
		public static final int zfb = 0x7f050143;


		public static final int qxyx_close = 0x7f050111;


		public static final int qxyx_login_bg_iv = 0x7f050119;


		public static final int qxyx_dialog_action = 0x7f050112;
		public static final int qxyx_dialog_cancel = 0x7f050113;
		public static final int qxyx_dialog_content = 0x7f050114;

		public static final int qxyx_dialog_content1 = 0x7f050115;
		public static final int qxyx_dialog_content2 = 0x7f050116;
		public static final int qxyx_dialog_read = 0x7f050117;
		public static final int qxyx_dialog_title = 0x7f050118;
		public static final int qxyx_webview_back = 0x7f05011a;
		public static final int qxyx_webview_container = 0x7f05011b;
		public static final int qxyx_webview_title = 0x7f05011c;
	}


	/**
	 * 应用颜色类
	 */
	public static final class color {
		private color() {}
        /**
         * 分割线颜色
         */
		public static final int color_base_line = 0x7f020004;
        /**
         * 黑色
         */
		public static final int color_black = 0x7f020005;
        /**
         * 蓝色
         */
        public static final int color_blue = 0x7f020006;
        /**
         * 灰色
         */
		public static final int color_gary = 0x7f020007;
        /**
         * 礼包对话框颜色
         */
		public static final int color_gift_dialog = 0x7f020008;
        /**
         * 高亮橙色
         */
		public static final int color_high_light_orange = 0x7f020009;
        /**
         * 浅橙色
         */
		public static final int color_light_orange = 0x7f02000a;
        /**
         * 分割线颜色
         */
		public static final int color_line = 0x7f02000b;
        /**
         * 橙色
         */
		public static final int color_orange = 0x7f02000c;
        /**
         * 进度颜色
         */
		public static final int color_progress = 0x7f02000d;
        /**
         * 红色
         */
		public static final int color_red = 0x7f02000e;
		public static final int color_sign_background_canchoose = 0x7f02000f;
		public static final int color_sign_background_dischoose = 0x7f020010;
		public static final int color_sign_background_ischoose = 0x7f020011;
		public static final int color_sign_clander = 0x7f020012;
		public static final int color_sign_text = 0x7f020013;
		public static final int color_status_bar =0x7f020014;
		public static final int color_text_dischoose = 0x7f020015;
        /**
         * 透明
         */
		public static final int color_transparent = 0x7f020016;
        /**
         * 白色
         */
		public static final int color_white = 0x7f020017;

		public static final int dis_choose = 0x7f020018;
	}


	/**
	 * 应用字符串资源
	 */
	public static final class string {
		
		public static final int app_name = 0x7f070000;
		

		private string() {
		}
	}
	public static final class xml {
		
		public static final int filepaths = 0x7f090000;
		public static final int network_security_config = 0x7f090001;
		private xml() {
		}
	}
	/**
	 * 应用图片资源ID类
	 */
	public static final class drawable {
		
		public static final int dalvotor_alipay = 0x7f040012;
		/**
		 * 返回
		 */
		public static final int dalvotor_back_black = 0x7f040017;

		
		
		public static final int dalvotor_commonsdk_dialog_close = 0x7f040025;
		public static final int dalvotor_commonsdk_dialog_tip = 0x7f040026;
		public static final int dalvotor_pay_stroke = 0x7f04008e;
		
		public static final int dalvotor_splash = 0x7f040096;
		
		public static final int dalvotor_wxpay = 0x7f0400ab;
		
		public static final int progressbar_shape = 0x7f0400b7;
		
		
		public static final int welrivel = 0x7f0400b8;
		
		
		public static final int sdk_common_black = 0x7f0400d2;
		public static final int white_oval = 0x7f0400d7;

		


		public static final int qxyx_web_back = 0x7f0400d0;
		public static final int qxyx_login_register_gray_btn = 0x7f0400cc;
		public static final int qxyx_login_register_gray_btn_click = 0x7f0400cd;
		public static final int qxyx_base_btn_selector = 0x7f0400bc;


		public static final int qxyx_header_close = 0x7f0400cb;


		public static final int qxyx_text_color_3_selector = 0x7f0400ce;


		public static final int qxyx_text_color_4_selector = 0x7f0400cf;

		public static final int qxyx_gift_game_detail_button = 0x7f0400be;

		public static final int qxyx_gift_game_detail_button_pressed = 0x7f0400bf;

		public static final int qxyx_h5_loading0 = 0x7f0400c3;
		public static final int qxyx_h5_loading1 = 0x7f0400c4;
		public static final int qxyx_h5_loading2 = 0x7f0400c5;
		public static final int qxyx_h5_loading3 = 0x7f0400c6;
		public static final int qxyx_h5_loading4 = 0x7f0400c7;
		public static final int qxyx_h5_loading5 = 0x7f0400c8;
		public static final int qxyx_h5_loading6 = 0x7f0400c9;
		public static final int qxyx_h5_loading7 = 0x7f0400ca;
		public static final int qxyx_h5_loadding_anima = 0x7f0400c2;

		public static final int qxyx_gray_btn_selector = 0x7f0400c1;

		public static final int qxyx_dialog_white_bg = 0x7f0400bd;



		public static final int qxyx_goodcomment_close = 0x7f0400c0;
	}

	
	public static final class layout {
		private layout() {
		}
		public static final int activity_main = 0x7f060000;



		public static final int dalvotor_commonsdk_ban_dialog = 0x7f06000c;

		public static final int dalvotor_commonsdk_notice_ad = 0x7f06000d;
		public static final int dalvotor_commonsdk_notice_ad_land = 0x7f06000e;
		public static final int dalvotor_pay_native = 0x7f060029;


		public static final int qxyx_dialog_checkpay = 0x7f060046;

		//隐私弹窗
		public static final int qxyx_dialog_secret = 0x7f060047;


		public static final int qxyx_good_comment = 0x7f060048;

		public static final int qxyx_h5_loading_layout = 0x7f060049;
		public static final int qxyx_loading = 0x7f06004a;


		public static final int qxyx_login_bg = 0x7f06004b;

		public static final int qxyx_webview_page = 0x7f06004c;








		public static final  int update_dialog = 0x7f06004d;

	}
}
