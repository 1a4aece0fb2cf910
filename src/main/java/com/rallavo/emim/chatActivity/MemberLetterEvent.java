/*
 * Holds one letter as a plain public Character field that starts out null.
 */
package com.rallavo.emim.chatActivity;

/**
 * 列表界面字母排序事件
 * 
 *
 */

public class MemberLetterEvent {
	public Character letter;
}
