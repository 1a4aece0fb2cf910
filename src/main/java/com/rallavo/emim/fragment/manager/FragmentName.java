/*
 * Collects the string identifiers that name fragments, grouped under headings for launcher,
 * sliding menu, login and registration, image recognition, user center, dictionary, translation
 * payment and wallet. Every value here is distinct, so a value identifies exactly one constant;
 * keep new values unique too.
 */
package com.rallavo.emim.fragment.manager;

/**
 * Fragment 管理的 Fragment 标识
 */
public class FragmentName {

	/* 启动页面 */
	public static final String LAUCHER_FRAGMENT = "LauncherFragment";

	/*滑动菜单相关*/
	public static final String SLIDING_USER_CENTER = "SlidingUserCenter";

	//订单列表
	public static final String SLIDING_ORDER_LIST_FRAGMENT = "SlidingOrderList";
	/**
	 * Most values spell out the constant name in camel case, but not all:
	 * SLIDING_ORDER_LIST_FRAGMENT above drops the Fragment suffix. Copy values from this class
	 * rather than rebuilding them from names.
	 */
	public static final String SLIDING_WALLET_FRAGMENT = "SlidingWalletFragment";
	public static final String SLIDING_MESSAGE_FRAGMENT = "SlidingMessageFragment";
	public static final String SLIDING_SETTING_FRAGMENT = "SlidingSettingFragment";
	public static final String SLIDING_FEEDBACK_FRAGMENT = "SlidingFeedBackFragment";
	public static final String SLIDING_FAQ_FRAGMENT = "SlidingFAQFragment";
	public static final String SLIDING_ABOUT_FRAGMENT = "SlidingAboutFragment";
	/**
	 * These settings identifiers sit under the sliding-menu heading even though they lack its
	 * prefix.
	 */
	public static final String SETTING_MESSAGE_NOTIFY = "SettingMessageNotify";
	public static final String SETTING_QUERY_LANGUAGE = "SettingQueryLanguage";
	public static final String SYSTEMMESSAGEDETAILFRAGMENT = "SystemMessageDetailFragment"; //系统消息
	public static final String DICT_DETAIL_FRAGMENT = "DictDetailFragment"; //词典详情
	public static final String TRANSLATION_MY_ORDER = "TranslationMyOrder";

	/* 注 册与登录*/
	public static final String FRAGMENT_LOGIN = "FragmentLogin";
	/**
	 * FRAGMENT_REGISTER keeps the same value pattern as FRAGMENT_LOGIN, a Fragment prefix followed
	 * by the action.
	 */
	public static final String FRAGMENT_REGISTER= "FragmentRegister";
	public static final String FRAGMENT_OLD_USER_LOGIN = "FragmentOldUserLogin";
	public static final String LCIM_CONVERSATIONI_FRAGMENT = "LCIMConversationFragment";
	public static final String REGISTER_SELECT_COUNTRY = "RegisterSelectCountry";
	/**
	 * The password-recovery values share the Retrieve prefix. RETRIEVE_VERIFY_CODE_FRAGMENT's
	 * value adds Pwd, which its constant name leaves out.
	 */
	public static final String RETRIEVE_PWD_FRAGMENT = "RetrievePwdFragment"; //密码找回
	public static final String RETRIEVE_PWDPHONE_FRAGMENT = "RetrievePwdPhoneFragment";
	public static final String RETRIEVE_PWDEMAIL_FRAGMENT = "RetrievePwdEmailFragment";
	public static final String RETRIEVE_VERIFY_CODE_FRAGMENT = "RetrievePwdVerifyCodeFragment";
	public static final String RETRIEVE_SETPWD_FRAGMENT = "RetrieveSetPwdFragment";

	// 拍照识图
	public final static String IMAGE_RECOGNITION_FRAGMENT = "ImageRecognitionFragment";
	/**
	 * This identifier sits under the image-recognition heading, but its value has no matching
	 * prefix.
	 */
	public final static String MY_ORDER_DETAIL ="MyOrderDetail";
	
	//用户中心
	public static final String USER_CENTER_BIND_PHONE_FIRST = "UserCenterBindPhoneFirst";
	public static final String USER_CENTER_BIND_PHONE_SECOND = "UserCenterBindPhoneSecond";
	public static final String USER_CENTER_BIND_EMAIL_FIRST = "UserCenterBindEmailFirst";
	public static final String USER_CENTER_BIND_EMAIL_SECOND = "UserCenterBindEmailSecond";
	public static final String USER_CENTER_CHANGE_PWD = "UserCenterChangePwd";

	// 查词典.
	public final static String FRAGMENT_FIND_DICT = "FragmentFindDict";
	public final static String FRAGMENT_FIND_DICT_EXPAND = "FragmentFindDictExpand";
	public final static String FRAGMENT_REQUIRE_TRANSLATE = "FragmentRequireTranslate";
	public final static String FRAGMENT_ONLINE_TRANSLATE = "FragmentOnlineTranslate";
	public final static String FRAGMENT_DICT = "FragmentDict";
	public final static String DICT_ERROR_CORRECTION = "DictErrorCorrection";
	/**
	 * The value is MyChatOrderDetail, which does not follow the constant name, so search by this
	 * exact string.
	 */
	public final static String TRANSLATION_MY_CHAT_ORDER = "MyChatOrderDetail";
	

	//translate pay fragment name
	public static final String TRANSLATE_PAY_FRAGMENT = "TranslatePayFragment";

	/**
	 * Payment identifiers follow the TranslatePay prefix with the step name in between.
	 */
	public static final String TRANSLATE_PAY_REMARK_FRAGMENT = "TranslatePayRemarkFragment";

	public static final String TRANSLATE_PAY_SUCCESS_FRAGMENT = "TranslatePaySuccessFragment";


	public static final String WALLET_MONEYPAY_FRAGMENT = "WalletMoneyPayFragment";
	public static final String WALLET_DETAIL_FRAGMENT = "WalletDetailFragment";
	/**
	 * This value differs from WALLET_DETAIL_FRAGMENT's, so the two name separate pages.
	 */
	public static final String WALLET_DETAIL_NEW_FRAGMENT = "WalletDetailNewFragment";


}
