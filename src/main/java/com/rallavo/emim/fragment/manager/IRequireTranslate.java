package com.rallavo.emim.fragment.manager;

import android.content.Context;
import android.view.View;

/**
 * 译文界面 接口。
 */
public interface IRequireTranslate {
	/**
	 * 一旦 onCreateView() 执行完毕，便需要回调该接口。 
	 * @param view <Code>onCreateView()</Code> 方法所产生的,作为值存在。
	 */
	public void onCreateView(Context context, View view);
}
