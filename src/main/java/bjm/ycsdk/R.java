package bjm.ycsdk;

public final class R {
	private R() {
	}

	public static final class layout {
		private layout() {
		}

		public static int yc_dialog_exit_game = 2131099813;
	}

	public static final class id {
		private id() {
		}

		public static int btn_no_back_negativeButton = 2131034612;
		public static int btn_no_back_positiveButton = 2131034613;
		public static int ll_no_back_content = 2131034780;
		public static int tv_no_back_message = 2131034916;
		public static int tv_no_back_title = 2131034917;
		public static int view_divide_ngandpt = 2131034935;
	}

	public static final class string {
		private string() {
		}

		public static int yc_version = 2131232504;
	}

	public static final class drawable {
		private drawable() {
		}

		public static int yc_dialog_btn_left_pressed = 2130969245;
		public static int yc_dialog_btn_right_pressed = 2130969246;
	}

	public static final class style {
		private style() {
		}

		public static int yc_basestyle_Dialog = 2131296687;
	}
}
