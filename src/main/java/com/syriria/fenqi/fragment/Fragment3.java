/*
 * A placeholder fragment that supplies the discover layout and does no view setup or data loading.
 */
package com.syriria.fenqi.fragment;

import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseFragment;

public class Fragment3 extends BaseFragment{

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_discover;
	}
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void loadData() {
		
	}
	
}
