/*
 * Shows a list of countries with their dialing codes and returns the one the user picks to the
 * fragment that opened this page. initView sizes the title bar, wires the side letter bar and the
 * list, and then starts LoadCountryTask. The task's doInBackground flattens the SMSSDK grouped
 * country list into "name,code" strings off the UI thread. Its onPostExecute turns them into
 * SortModel rows through filledData, sorts them with PinyinComparator and installs the
 * SortAdapter. A row tap sends the name and the "+code" back through setFragmentResult and pops
 * this fragment.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.ui.CharacterParser;
import com.rallavo.emim.ui.PinyinComparator;
import com.rallavo.emim.ui.SideBar;
import com.rallavo.emim.ui.SortAdapter;
import com.rallavo.emim.ui.SortModel;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RegisterSelectCountry extends BaseFragment implements View.OnClickListener {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * Rows built by filledData and sorted in onPostExecute; null until the load task finishes with
	 * a non-null result.
	 */
	private List<SortModel> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	/**
	 * Result code sent with the picked country; RetrievePwdPhoneFragment accepts a country result
	 * only when the code equals 0.
	 */
	private static final int RESULT_CODE = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_country, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		RelativeLayout ll_fragment_title = (RelativeLayout) view.findViewById(R.id.ll_fragment_title);
		ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
		// From KITKAT on, the bar takes the full getAppBarHeight value; older versions get 28dp
		// less, converted to pixels by dip2px.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			layoutParams.height = CommonUtil.getAppBarHeight(getContext());
		} else {
			layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28.0F, getContext());
		}
		ll_fragment_title.setLayoutParams(layoutParams);

		TextView title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
		title.setText(getString(R.string.select_country));
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) ViewUtils.findView(view, R.id.sidrbar);
		dialog = (TextView) ViewUtils.findView(view, R.id.dialog);
		sideBar.setTextView(dialog);

		/**
		 * 点击导航条
		 */
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter is only set once LoadCountryTask delivers data, so letter touches
				// before then do nothing.
				if (adapter == null) {
					return;
				}
				// Only the first character of the touched letter is used to find the first row of
				// its section; -1 means no row has that letter, so the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) ViewUtils.findView(view, R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes the adapter, which holds the sorted SourceDateList; the area
				// value already carries the leading "+" added in filledData.
				intent.putExtra("country", ((SortModel) adapter.getItem(position)).getName());
				intent.putExtra("area", ((SortModel) adapter.getItem(position)).getArea());
				setFragmentResult(RESULT_CODE, intent);
				popToBack();
			}
		});
		TextView country_back = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
		country_back.setOnClickListener(this);

		// The country list is fetched in doInBackground, so the list stays empty until
		// onPostExecute sets the adapter.
		LoadCountryTask task = new LoadCountryTask();
		task.execute();
	}

	/**
	 * 为ListView填充数据
	 *
	 * @param city 格式为“国家名,区号”的字符串数组
	 */
	private List<SortModel> filledData(String[] city) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (String oneCuntry : city) {
			SortModel sortModel = new SortModel();
			// Each entry needs at least one comma, or twoCuntry[1] throws; for "Abc,12" the name
			// is "Abc" and the area is "+12".
			String[] twoCuntry = oneCuntry.split(",");
			sortModel.setName(twoCuntry[0]);
			sortModel.setArea("+" + twoCuntry[1]);
			String pinyin = characterParser.getSelling(twoCuntry[0]);
			// The first letter of the name's pinyin picks the section; pinyin starting with "b"
			// gives "B", while a first character that is not A-Z after upper-casing falls through
			// to "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case me.iwf.photopicker.R.id.back :
				popToBack();
				break;
			default :
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.KEYCODE_BACK) {
			popToBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 读取国家列表的任务
	 */
	class LoadCountryTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPostExecute(String[] result) {
			// The fragment may have been detached while loading, and getString would then fail, so
			// the result is dropped when there is no activity.
			if (getActivity() == null) {
				return;
			}
			// A null result comes from doInBackground when the SDK map is empty, and it is
			// reported with a load-failure toast.
			if (result != null) {
				/**
				 * 根据a-z进行排序源数据
				 */
				SourceDateList = filledData(result);
				// Sorted in place before the adapter is built, so the list shows rows in pinyin
				// order and not in the HashMap's order.
				Collections.sort(SourceDateList, pinyinComparator);
				adapter = new SortAdapter(getContext(), SourceDateList);
				sortListView.setAdapter(adapter);
			} else {
				CommonUtil.showToast(getContext(), getString(R.string.common_loading_fail));
			}
		}

		@Override
		protected String[] doInBackground(Void... params) {
			HashMap<Character, ArrayList<String[]>> map = SMSSDK.getGroupedCountryList();
			String[] ss = null;
			// An empty map leaves ss null rather than an empty array, which onPostExecute treats
			// as a failure.
			if (map.size() > 0) {
				ArrayList<String> temp = new ArrayList<String>();
				for (ArrayList<String[]> entry : map.values()) {
					for (String[] country : entry) {
						// Only the first two strings of each SDK entry are kept, joined by a comma
						// that filledData splits on again.
						temp.add(country[0] + "," + country[1]);
					}
				}
				ss = temp.toArray(new String[0]);
			}
			return ss;
		}

	}
}
