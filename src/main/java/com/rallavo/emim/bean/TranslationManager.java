/*
 * Holds, as a process-wide singleton, the dictionary entries the user has enabled and which entry
 * is current. initTranslationData must run first: it builds one Translation per enabled pair from
 * string and drawable resources, keyed by the Language_ABRIDGE_* constants, and picks a default
 * current entry. The list methods then turn the map into lists of keys or descriptions. The two
 * "double" methods also fill lookup maps from each direction label back to its entry's
 * description; getDoubleShortMap and getDoubleLongMap return those maps afterwards.
 */
package com.rallavo.emim.bean;

import android.content.Context;

import com.rallavo.emim.util.CommonUtil;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslationManager{
	/**
	 * Each constant serves as both the map key and the abridge value of its entry, since
	 * initTranslationData stores each entry under the same constant it sets on it.
	 */
	public static String  Language_ABRIDGE_MaToCn = "MaToCn";
	public static String  Language_ABRIDGE_CnToLao = "CnToLao"; // 老挝
	public static String  Language_ABRIDGE_CnToIn = "CnToIn";
	public static String  Language_ABRIDGE_CnToVn = "CnToVn";// 越南
	public static String  Language_ABRIDGE_CnToCam = "CnToCam"; // 柬埔寨
	public static String  Language_ABRIDGE_CnToTh = "CnToTh"; // 泰国
	public static String  Language_ABRIDGE_CnToMm = "CnToMm"; //  缅甸

	/**
	 * Maps an entry key to its Translation. It is null until initTranslationData runs, so before
	 * then every other method that reads it throws NullPointerException. Because it is a HashMap,
	 * the list methods iterate in hash order, not in the order entries were added.
	 */
	private Map<String,Translation> translations;

	/**
	 * The current entry; it is null when no entry is enabled or after
	 * setCurrentSelectionTransLation receives a key that is not in the map.
	 */
	private Translation mCurrentSelectTranslation;
	
	/**
	 * Maps a direction label to a short description. Only getAvailableTranslationDoubleForShort
	 * builds it, so it is null before the first call and replaced by a fresh map on each call.
	 */
	private Map<String,String> double_short_map;
	/**
	 * Long-length counterpart of double_short_map, built only by
	 * getAvailableTranslationDoubleForLong.
	 */
	private Map<String,String> double_long_map;
	
	/**
	 * Holder idiom: the JVM creates the singleton lazily, exactly once, when getInstance first
	 * touches this class.
	 */
	private static class SingletonHolder{
		final static TranslationManager singleton = new TranslationManager();
	}
	
	public static TranslationManager getInstance(){
		return SingletonHolder.singleton;
	}
	
	/**
	 * Private, so getInstance is the only way to get the manager; construction leaves translations
	 * null.
	 */
	private TranslationManager() {
	}

	/**
	 * Builds a new map on each call, so entries added by addTranslation and the old selection are
	 * lost on a repeat call. Each block's session key is the text of its _require string resource.
	 * Afterwards, the default current entry is the first one HashMap iteration yields, which need
	 * not be the first block; it is null when every flag is false.
	 */
	public void initTranslationData(Context context){

		translations = new HashMap<String,Translation>();
		
		// 只加载会话中未被关闭的词典（缺省为开启）
		if (CommonUtil.getSession(context).getBoolean(
                context.getString(R.string.dict_short_cntoth_require), true)) {
			Translation cn_to_th = new Translation();
			cn_to_th.setTranslationAbridge(Language_ABRIDGE_CnToTh);
			cn_to_th.setSourceLanguage("Cn");
			cn_to_th.setTargetLanguage("Th");
			cn_to_th.setBothway(true);
			cn_to_th.setSourceLanguageDescForShort(context.getString(R.string.language_zh_short_desc));
			cn_to_th.setSourceLanguageDescForLong(context.getString(R.string.language_zh_long_desc));
			cn_to_th.setTargetLanguageDescForShort(context.getString(R.string.language_th_short_desc));
			cn_to_th.setTargetLanguageDescForLong(context.getString(R.string.language_th_long_desc));
			cn_to_th.setShortDescription(context.getString(R.string.dict_short_cntoth));
			// The long description reuses the _require resource whose text is also the session key
			// in the condition above.
			cn_to_th.setLongDescription(context.getString(R.string.dict_short_cntoth_require));
			cn_to_th.setTranslationIcon(R.drawable.new_flag_th);
			translations.put(Language_ABRIDGE_CnToTh, cn_to_th);
		}
		
		if (CommonUtil.getSession(context).getBoolean(
                context.getString(R.string.dict_short_cntovn_require), true)) {
			Translation cn_to_vn = new Translation();
			cn_to_vn.setTranslationAbridge(Language_ABRIDGE_CnToVn);
			cn_to_vn.setSourceLanguage("Cn");
			cn_to_vn.setTargetLanguage("Vn");
			cn_to_vn.setBothway(true);
			cn_to_vn.setSourceLanguageDescForShort(context.getString(R.string.language_zh_short_desc));
			cn_to_vn.setSourceLanguageDescForLong(context.getString(R.string.language_zh_long_desc));
			cn_to_vn.setTargetLanguageDescForShort(context.getString(R.string.language_vn_short_desc));
			cn_to_vn.setTargetLanguageDescForLong(context.getString(R.string.language_vn_long_desc));
			cn_to_vn.setShortDescription(context.getString(R.string.dict_short_cntovn));
			cn_to_vn.setLongDescription(context.getString(R.string.dict_short_cntovn_require));
			cn_to_vn.setTranslationIcon(R.drawable.new_flag_vn);
			translations.put(Language_ABRIDGE_CnToVn, cn_to_vn);
		}

		if (CommonUtil.getSession(context).getBoolean(
                context.getString(R.string.dict_short_cntomm_require), true)) {
			Translation cn_to_mm = new Translation();
			cn_to_mm.setTranslationAbridge(Language_ABRIDGE_CnToMm);
			cn_to_mm.setSourceLanguage("Cn");
			cn_to_mm.setTargetLanguage("Mm");
			cn_to_mm.setBothway(true);
			cn_to_mm.setSourceLanguageDescForShort(context.getString(R.string.language_zh_short_desc));
			cn_to_mm.setSourceLanguageDescForLong(context.getString(R.string.language_zh_long_desc));
			cn_to_mm.setTargetLanguageDescForShort(context.getString(R.string.language_mm_short_desc));
			cn_to_mm.setTargetLanguageDescForLong(context.getString(R.string.language_mm_long_desc));
			cn_to_mm.setShortDescription(context.getString(R.string.dict_short_cntomm));
			cn_to_mm.setLongDescription(context.getString(R.string.dict_short_cntomm_require));
			cn_to_mm.setTranslationIcon(R.drawable.new_flag_mm);
			translations.put(Language_ABRIDGE_CnToMm, cn_to_mm);
		}
		
		if (CommonUtil.getSession(context).getBoolean(
				context.getString(R.string.dict_short_cntolao_require), true)) {
			Translation cn_to_lao = new Translation();
			cn_to_lao.setTranslationAbridge(Language_ABRIDGE_CnToLao);
			cn_to_lao.setSourceLanguage("Cn");
			cn_to_lao.setTargetLanguage("Lao");
			cn_to_lao.setBothway(true);
			cn_to_lao.setSourceLanguageDescForShort(context.getString(R.string.language_zh_short_desc));
			cn_to_lao.setSourceLanguageDescForLong(context.getString(R.string.language_zh_long_desc));
			cn_to_lao.setTargetLanguageDescForShort(context.getString(R.string.language_lao_short_desc));
			cn_to_lao.setTargetLanguageDescForLong(context.getString(R.string.language_lao_long_desc));
			cn_to_lao.setShortDescription(context.getString(R.string.dict_short_cntolao));
			cn_to_lao.setLongDescription(context.getString(R.string.dict_short_cntolao_require));
			cn_to_lao.setTranslationIcon(R.drawable.new_flag_lao);
			translations.put(Language_ABRIDGE_CnToLao, cn_to_lao);
		}
		
		if (CommonUtil.getSession(context).getBoolean(
                context.getString(R.string.dict_short_matocn_require), true)) {
			Translation cn_to_ma = new Translation();
			cn_to_ma.setTranslationAbridge(Language_ABRIDGE_MaToCn);
			cn_to_ma.setSourceLanguage("Ma");
			cn_to_ma.setTargetLanguage("Cn");
			// This is the only one-way entry, so the double lists show just the Ma label ⇒ Cn
			// label, never the reverse.
			cn_to_ma.setBothway(false);
			cn_to_ma.setSourceLanguageDescForShort(context.getString(R.string.language_ma_short_desc));
			cn_to_ma.setSourceLanguageDescForLong(context.getString(R.string.language_ma_long_desc));
			cn_to_ma.setTargetLanguageDescForShort(context.getString(R.string.language_zh_short_desc));
			cn_to_ma.setTargetLanguageDescForLong(context.getString(R.string.language_zh_long_desc));
			cn_to_ma.setShortDescription(context.getString(R.string.dict_short_matocn));
			cn_to_ma.setLongDescription(context.getString(R.string.dict_short_matocn_require));
			cn_to_ma.setTranslationIcon(R.drawable.new_flag_ma);
			translations.put(Language_ABRIDGE_MaToCn, cn_to_ma);
		}

		if (CommonUtil.getSession(context).getBoolean(
				context.getString(R.string.dict_short_cntoin_require), true)) {
			Translation cn_to_in = new Translation();
			cn_to_in.setTranslationAbridge(Language_ABRIDGE_CnToIn);
			cn_to_in.setSourceLanguage("Cn");
			cn_to_in.setTargetLanguage("In");
			cn_to_in.setBothway(true);
			cn_to_in.setSourceLanguageDescForShort(context.getString(R.string.language_zh_short_desc));
			cn_to_in.setSourceLanguageDescForLong(context.getString(R.string.language_zh_long_desc));
			cn_to_in.setTargetLanguageDescForShort(context.getString(R.string.language_in_short_desc));
			cn_to_in.setTargetLanguageDescForLong(context.getString(R.string.language_in_long_desc));
			cn_to_in.setShortDescription(context.getString(R.string.dict_short_cntoin));
			cn_to_in.setLongDescription(context.getString(R.string.dict_short_cntoin_require));
			cn_to_in.setTranslationIcon(R.drawable.new_flag_in);
			translations.put(Language_ABRIDGE_CnToIn, cn_to_in);
		}

		if (CommonUtil.getSession(context).getBoolean(
				context.getString(R.string.dict_short_cntocam_require), true)) {
			Translation cn_to_cam = new Translation();
			cn_to_cam.setTranslationAbridge(Language_ABRIDGE_CnToCam);
			cn_to_cam.setSourceLanguage("Cn");
			cn_to_cam.setTargetLanguage("Cam");
			cn_to_cam.setBothway(true);
			cn_to_cam.setSourceLanguageDescForShort(context.getString(R.string.language_zh_short_desc));
			cn_to_cam.setSourceLanguageDescForLong(context.getString(R.string.language_zh_long_desc));
			cn_to_cam.setTargetLanguageDescForShort(context.getString(R.string.language_cam_short_desc));
			cn_to_cam.setTargetLanguageDescForLong(context.getString(R.string.language_cam_long_desc));
			cn_to_cam.setShortDescription(context.getString(R.string.dict_short_cntocam));
			cn_to_cam.setLongDescription(context.getString(R.string.dict_short_cntocam_require));
			cn_to_cam.setTranslationIcon(R.drawable.new_flag_cam);
			translations.put(Language_ABRIDGE_CnToCam, cn_to_cam);
		}
		
		// 初始化缺省的词典
		mCurrentSelectTranslation = translations.isEmpty() ? null : translations.values().iterator().next();
	}
	
	/**
	 * Returns a new list, so callers may change it without touching the map. While the map is
	 * unchanged, its order matches the other list methods because keySet and values iterate alike.
	 */
	public List<String> getAvailableTransLationKey(){
		List<String> keys = new ArrayList<String>();
		for(String k:translations.keySet()){
			keys.add(k);
		}
		return keys;
	}
	
	/**
	 * Element i is the short description of the entry whose key is element i of
	 * getAvailableTransLationKey, provided the map does not change between the two calls.
	 */
	public List<String> getAvailableTranslationsForShort(){
		List<String> shortDes = new ArrayList<String>();
		for(Translation t:translations.values()){
			shortDes.add(t.getShortDescription());
		}
		return shortDes;		
	}
	
	/**
	 * Same order as the other list methods; each element is an entry's long description.
	 */
	public List<String> getAvailableTransLationForLong(){
		List<String> longDes = new ArrayList<String>();
		for(Translation t:translations.values()){
			longDes.add(t.getLongDescription());
		}
		return longDes;
	}
	
	/**
	 * Emits one label per direction. For example, with only CnToTh enabled it returns two labels,
	 * "Cn short desc⇒Th short desc" and its reverse, and both map to the CnToTh short description.
	 * That way a picked label resolves to its entry through getDoubleShortMap.
	 */
	public List<String> getAvailableTranslationDoubleForShort(){
		double_short_map = new HashMap<String,String>();
		List<String> double_short = new ArrayList<String>();
		for(Translation t:translations.values()){
			double_short.add(t.getSourceLanguageDescForShort()+"⇒"+t.getTargetLanguageDescForShort());
			// If two entries yield the same label, the list holds it twice while the map keeps the
			// later entry's description.
			double_short_map.put(t.getSourceLanguageDescForShort()+"⇒"+t.getTargetLanguageDescForShort(),t.getShortDescription());
			if(t.isBothway()){
				double_short.add(t.getTargetLanguageDescForShort()+"⇒"+t.getSourceLanguageDescForShort());
				double_short_map.put(t.getTargetLanguageDescForShort()+"⇒"+t.getSourceLanguageDescForShort(),t.getShortDescription());
			}
		}
		return double_short;
	}
	/**
	 * Returns the map built by the last getAvailableTranslationDoubleForShort call, or null if
	 * that method has not run; callers get the same object, not a copy.
	 */
	public Map<String,String> getDoubleShortMap(){
		return double_short_map;
	}
	public Map<String,String> getDoubleLongMap(){
		return double_long_map;
	}
	
	/**
	 * Long-length counterpart of getAvailableTranslationDoubleForShort, with the same ordering and
	 * duplicate-label rules, filling double_long_map.
	 */
	public List<String> getAvailableTranslationDoubleForLong(){
		double_long_map = new HashMap<String,String>();
		List<String> double_long = new ArrayList<String>();
		for(Translation t:translations.values()){
			double_long.add(t.getSourceLanguageDescForLong()+"⇒"+t.getTargetLanguageDescForLong());
			double_long_map.put(t.getSourceLanguageDescForLong()+"⇒"+t.getTargetLanguageDescForLong(),t.getLongDescription());
			if(t.isBothway()){
				double_long.add(t.getTargetLanguageDescForLong()+"⇒"+t.getSourceLanguageDescForLong());
				double_long_map.put(t.getTargetLanguageDescForLong()+"⇒"+t.getSourceLanguageDescForLong(),t.getLongDescription());
			}
		}
		return double_long;
	}	
	//add new translation
	public void addTranslation(String k,Translation value){
		// Replaces any entry already under the same key and leaves the current selection
		// unchanged.
		translations.put(k, value);
	}
	
	//remove a translation
	public void removeTransLation(String k){
		translations.remove(k);
		// containsValue compares with equals, which Translation inherits from Object, so this
		// tests for the same instance. If the removed entry was current, or current was already
		// null, the first remaining entry in HashMap order takes over, or null if the map is
		// empty.
		if(!translations.containsValue(mCurrentSelectTranslation)){
			mCurrentSelectTranslation = translations.isEmpty() ? null : translations.values().iterator().next();
		}
	}
	
	//获取当前词典
	public Translation getCurrentSelectTranslation(){
		return this.mCurrentSelectTranslation;
	}
	
	//设置当前词典  key 为 TranslationManager.Language_ABRIDGE_* 常量
	public void setCurrentSelectionTransLation(String key){
		// A key that is absent, for example an entry disabled at init, sets the current entry to
		// null rather than keeping the previous one.
		this.mCurrentSelectTranslation = translations.get(key);
	}
	
	/**
	 * Returns null for a key not in the map.
	 */
	public Translation getTranslation(String k){
		return translations.get(k);
	}
}
