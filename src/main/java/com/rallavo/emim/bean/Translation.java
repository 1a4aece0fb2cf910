/*
 * Plain mutable record for one dictionary pair. It holds source and target codes, a key, and
 * display strings at short and long length, both for the pair and for each side. It also holds a
 * drawable resource id and a two-way flag. TranslationManager fills it in and builds its direction
 * labels from the per-side descriptions.
 */
package com.rallavo.emim.bean;

import java.util.List;

public class Translation {
	
	private List<String> doubleLongDesc;
	private List<String> doubleShortDesc;
	private String mSourceLanguage;
	private String mTargetLanguage;
	private String mTranslationAbridge;
	private String mShortDescription;
	private String mLongDescription;
	/**
	 * Android drawable resource id for the entry's icon, taken from R.drawable by
	 * TranslationManager; it stays 0 when never set.
	 */
	private int mTranslationIcon;

	private String mSourceLanguageDescForShort;
	private String mTargetLanguageDescForShort;
	private String mSourceLanguageDescForLong;
	private String mTargetLanguageDescForLong;
	/**
	 * When true, TranslationManager lists the reversed pair, target⇒source, in addition to
	 * source⇒target.
	 */
	private boolean mBothway;
	
	public String getSourceLanguage() {
		return mSourceLanguage;
	}
	public void setSourceLanguage(String sourceLanguage) {
		this.mSourceLanguage = sourceLanguage;
	}
	public String getTargetLanguage() {
		return mTargetLanguage;
	}
	public void setTargetLanguage(String targetLanguage) {
		this.mTargetLanguage = targetLanguage;
	}
	public String getTranslationAbridge() {
		return mTranslationAbridge;
	}
	public void setTranslationAbridge(String translationAbridge) {
		this.mTranslationAbridge = translationAbridge;
	}
	
	public int getTranslationIcon() {
		return mTranslationIcon;
	}
	public void setTranslationIcon(int translationIcon) {
		this.mTranslationIcon = translationIcon;
	}
	public String getShortDescription() {
		return mShortDescription;
	}
	public void setShortDescription(String shortDescription) {
		this.mShortDescription = shortDescription;
	}
	public String getLongDescription() {
		return mLongDescription;
	}
	public void setLongDescription(String longDescription) {
		this.mLongDescription = longDescription;
	}
	/**
	 * The argument is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setBothway(Boolean both){
		this.mBothway = both;
	}
	/**
	 * Boxes the primitive field, so the result is never null and is false until set.
	 */
	public Boolean isBothway(){
		return this.mBothway;
	}
	public void setSourceLanguageDescForShort(String desc){
		this.mSourceLanguageDescForShort = desc;
	}
	public String getSourceLanguageDescForShort(){
		return this.mSourceLanguageDescForShort;
	}
	public void setTargetLanguageDescForShort(String desc){
		this.mTargetLanguageDescForShort = desc;
	}
	public String getTargetLanguageDescForShort(){
		return this.mTargetLanguageDescForShort;
	}
	public void setSourceLanguageDescForLong(String desc){
		this.mSourceLanguageDescForLong = desc;
	}
	public String getSourceLanguageDescForLong(){
		return this.mSourceLanguageDescForLong;
	}
	public void setTargetLanguageDescForLong(String desc){
		this.mTargetLanguageDescForLong = desc;
	}
	public String getTargetLanguageDescForLong(){
		return this.mTargetLanguageDescForLong;
	}
	
}
