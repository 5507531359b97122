/*
 * Gathers integer identifiers from the fields of R.string into one nested holder, so other code
 * can name each through ResourceIds.StringResourceIds. Each constant keeps the exact name of the
 * field it copies, takes its value from that field once, and is never changed afterwards; there
 * are no methods, only data.
 */
package com.dornemex.xuntong;

/**
 * Final, so it cannot be subclassed; it has no members of its own and acts only as the outer
 * namespace for the nested holder.
 */
public final class ResourceIds {

	/**
	 * Static, so it is reachable without any outer instance; its fields are assigned in
	 * declaration order when the class is first initialized and, being final, cannot be
	 * reassigned.
	 */
	public static final class StringResourceIds {

		// abc strings
		public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
		/**
		 * Every line follows the same pattern: the name must match a field on R.string exactly, so
		 * renaming or removing that field makes this file fail to compile.
		 */
		public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
		public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
		public static final int abc_action_mode_done = R.string.abc_action_mode_done;
		public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
		public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
		public static final int abc_capital_off = R.string.abc_capital_off;
		public static final int abc_capital_on = R.string.abc_capital_on;
		public static final int abc_font_family_body_1_material = R.string.abc_font_family_body_1_material;
		public static final int abc_font_family_body_2_material = R.string.abc_font_family_body_2_material;
		public static final int abc_font_family_button_material = R.string.abc_font_family_button_material;
		public static final int abc_font_family_caption_material = R.string.abc_font_family_caption_material;
		public static final int abc_font_family_display_1_material = R.string.abc_font_family_display_1_material;
		public static final int abc_font_family_display_2_material = R.string.abc_font_family_display_2_material;
		public static final int abc_font_family_display_3_material = R.string.abc_font_family_display_3_material;
		public static final int abc_font_family_display_4_material = R.string.abc_font_family_display_4_material;
		public static final int abc_font_family_headline_material = R.string.abc_font_family_headline_material;
		public static final int abc_font_family_menu_material = R.string.abc_font_family_menu_material;
		public static final int abc_font_family_subhead_material = R.string.abc_font_family_subhead_material;
		public static final int abc_font_family_title_material = R.string.abc_font_family_title_material;
		public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
		public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
		public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
		public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
		public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
		public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
		public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
		public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
		public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
		public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
		public static final int abc_search_hint = R.string.abc_search_hint;
		public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
		public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
		public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
		public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
		public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
		public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
		public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
		public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
		/**
		 * These two lack the abc prefix but sit under the same heading and follow the same
		 * one-to-one copy.
		 */
		public static final int search_menu_title = R.string.search_menu_title;
		public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
		/**
		 * From here the names share no common prefix; each still mirrors the R.string field of
		 * identical spelling, including js_bridge_2 and ext_339, which must stay as written.
		 */
		public static final int app_name = R.string.app_name;
		public static final int js_bridge_2 = R.string.js_bridge_2;
		public static final int ext_339 = R.string.ext_339;
		/**
		 * The spelling user_status_unactived must match its R.string field letter for letter;
		 * changing it here alone breaks compilation.
		 */
		public static final int user_status_unactived = R.string.user_status_unactived;
		public static final int return_result_encode_error = R.string.return_result_encode_error;
		public static final int params_decode_error = R.string.params_decode_error;
		public static final int no_permission = R.string.no_permission;
		public static final int has_no_bridge = R.string.has_no_bridge;
		/**
		 * The last constant; adding an identifier means adding the R.string entry and a line here
		 * with the same name.
		 */
		public static final int input_params_can_not_regnize = R.string.input_params_can_not_regnize;
	}
}
