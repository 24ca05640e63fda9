package com.dorbevex.address;

public final class R {
	public static final class drawable {
		public static final int bg_dialog_selector = 2130837631;
		public static final int btn_blue_selector = 2130837646;
		public static final int ic_launcher = 2130837746;
		public static final int wheel_bg = 2130838061;
		public static final int wheel_val = 2130838062;
	}

	public static final class id {
		public static final int btn_myinfo_cancel = 2131296756;
		public static final int btn_myinfo_sure = 2131296755;
		public static final int ly_myinfo_changeaddress = 2131296750;
		public static final int ly_myinfo_changeaddress_child = 2131296751;
		public static final int ly_myinfo_changebirth = 2131296769;
		public static final int ly_myinfo_changebirth_child = 2131296770;
		public static final int tempValue = 2131296873;
		public static final int tv_address = 2131296519;
		public static final int tv_share_title = 2131296752;
		public static final int wv_address_area = 2131296768;
		public static final int wv_address_city = 2131296754;
		public static final int wv_address_province = 2131296753;
		public static final int wv_birth_day = 2131296773;
		public static final int wv_birth_month = 2131296772;
		public static final int wv_birth_year = 2131296771;
	}

	public static final class layout {
		public static final int activity_main = 2130903085;
		public static final int dialog_changeaddress = 2130903146;
		public static final int dialog_myinfo_changeaddress = 2130903151;
		public static final int dialog_myinfo_changebirth = 2130903152;
		public static final int item_birth_year = 2130903175;
	}

	public static final class string {
		public static final int app_name = 2131099648;
		public static final int hello_world = 2131099957;
	}

	public static final class style {
		public static final int AppTheme = 2131165185;
		public static final int ShareDialog = 2131165372;
	}
}
