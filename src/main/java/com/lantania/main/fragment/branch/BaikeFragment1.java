/*
 * Requests one page of encyclopedia entries from the branch endpoint, replacing the base
 * fragment's request with one filtered by a category code chosen from the application tag.
 */
package com.lantania.main.fragment.branch;

import android.support.v4.app.Fragment;

import com.lantania.base.MApplication;
import com.lantania.main.fragment.BaikeFragment;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.utils.preference.PreferenceUtil;

/**
 * 百科栏目（分站版）：与 BaikeFragment 相同，从分站接口按 app_cate 取词条
 */
public class BaikeFragment1 extends BaikeFragment {

	public static Fragment newInstance() {
		BaikeFragment1 fragment = new BaikeFragment1();
		return fragment;
	}

	@Override
	protected void request(int p) {
		// Any tag not matched below leaves the category empty, so the parameter is still sent, but
		// with no value.
		String app_cate = "";
		String tag = MApplication.getTag(getActivity());
		if (tag.equals("pi")) {
			app_cate = "1";
		} else if (tag.equals("hr")) {
			app_cate = "6";
		} else if (tag.equals("mm")) {
			app_cate = "5";
		} else if (tag.equals("eo")) {
			app_cate = "9";
		}
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "baike");
		parameters.add("p", p);
		parameters.add("app_cate", app_cate);
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		// The id 2003 comes back with the result to this fragment's callback; the user id is sent
		// empty when nobody is logged in.
		MApplication.getInstance().request(HttpManager.HttpType.GET, 2003,
				"https://app.bizforum.example/api/branch/?", parameters, this);
	}
}
