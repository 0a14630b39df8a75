/*
 * Shows a pull-to-refresh list of articles under a clickable banner header, both fetched by POST
 * requests and parsed with Gson. Network callbacks store results in fields and post numbered
 * messages to a Handler, which builds the banner (1), builds or refreshes the adapter (2), reloads
 * page one (3) or requests the next page (4). The isPost flag is set before each article request
 * and cleared when it ends, so a pull made in the meantime only closes its refresh indicator.
 * Every request is tagged with this fragment so that onDestroy can cancel whatever is still
 * pending.
 */
package com.syriria.fenqi.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.ArticleDetailActivity;
import com.syriria.fenqi.activity.ShopDetail_Activity;
import com.syriria.fenqi.activity.WebShowActivity;
import com.syriria.fenqi.adapter.DiscoverAdapter;
import com.syriria.fenqi.base.BaseFragment;
import com.syriria.fenqi.bean.ArticleListBean;
import com.syriria.fenqi.bean.BannerListBean;
import com.syriria.fenqi.loader.GlideImageLoader;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.LogUtil;
import com.syriria.fenqi.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class Fragment_discover extends BaseFragment{
	private RefreshListView lv_discover;
	/**
	 * Page to request next; it starts at 1, is reset to 1 on pull-down refresh and is raised by
	 * one on each pull-up.
	 */
	private int curPage = 1;
	/**
	 * Controls how the next article response is merged: 1 replaces the contents of articleList and
	 * 2 appends to them.
	 */
	private int flag;
	/**
	 * Total page count from the last successful article response; pull-up sends no request once
	 * curPage has passed it.
	 */
	private int pages;
	/**
	 * True until the first article response arrives; it gates the fetch in loadData and decides
	 * whether the loading dialog is shown.
	 */
	private boolean isFirstLoad = true;
	/**
	 * True while an article request is in flight, so pull gestures don't start a second one.
	 */
	private boolean isPost;
	
	private Banner banner;
	private List<String> titles = new ArrayList<>();
	private List<String> images = new ArrayList<>();
	private List<BannerListBean.DataBean> bannerList;
	/**
	 * Backing list shared with the adapter; onResponse clears or extends it in place instead of
	 * replacing it.
	 */
	private List<ArticleListBean.DataBean.RecordsBean> articleList = new ArrayList<>();
	private List<ArticleListBean.DataBean.RecordsBean> tempList;
	private DiscoverAdapter adapter;
	
	private Handler handler = new Handler() {
		// Runs the UI work for each message code; the codes are tested separately, so one message
		// runs at most one branch.
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				initBanner();
			}
			
			if(msg.what == 2){
				initAdapter();
			}
			
			if(msg.what == 3){
				flag = 1;
    			curPage = 1;
    			articleList_V2_0();
			}
			
			if(msg.what == 4){
				flag = 2;
    			// The page is raised before the bound check. With pages = 3 and curPage = 2,
    			// curPage becomes 3 and page 3 is requested. From curPage = 3 it becomes 4, and
    			// only the indicator is closed.
    			curPage++;
    			if(curPage <= pages){
					articleList_V2_0();
				}else{
					lv_discover.onPullupRefreshComplete();
				}
			}
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Fragment_discover");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragment_discover");
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_discover;
	}
		
	@Override
	protected void initView() {
		lv_discover = (RefreshListView)findView(R.id.lv_discover);
		lv_discover.setOnPullDownRefreshListener(new RefreshListView.OnPullDownRefreshListener() {
			@Override
			public void pullDownRefresh() { 
				if(isPost){
					lv_discover.onPulldownRefreshComplete();
				}else{
					// Refresh is queued as message 3 after 200 ms rather than run inside the
					// listener.
					handler.sendEmptyMessageDelayed(3, 200);
				}
			}
		});

		lv_discover.setOnPullUpRefreshListener(new RefreshListView.OnPullUpRefreshListener() {
            @Override
            public void pullUpRefresh() {
            	if(isPost){
            		lv_discover.onPullupRefreshComplete();
				}else{
					handler.sendEmptyMessage(4);
				}
            }
        });
	}
	
	@Override
	protected void loadData() {
		// Banner and first article page are requested only while no article response has arrived;
		// flag 1 makes that response replace the list.
		if(isFirstLoad){
			flag = 1;
			bannerList_V2_0();
			articleList_V2_0();
		}
	}
	
	/**
	 * 初始化广告轮播
	 */
	private void initBanner() {
		if(BaseString.isListEmpty(bannerList)){
			return;
		}
		
		// The banner sits in a list header inflated without a parent, so list item positions are
		// offset by the header count.
		View headerView = inflater.inflate(R.layout.discover_head, null);
		banner = (Banner)headerView.findViewById(R.id.banner);
		banner.setBannerStyle(3);
		banner.setBannerAnimation(Transformer.DepthPage);
		banner.setImageLoader(new GlideImageLoader());
		
		for (BannerListBean.DataBean bean : bannerList) {
			String bannerImg = bean.getBannerImg();
			String title = bean.getTitle(); 
			// Only banners with a non-empty image name add an image and a title; the image URL is
			// the fixed banner image base followed by that name.
			if(!BaseString.isEmpty(bannerImg)){
				String imgUrl = "https://img.lender.example:8082/banner/" + bannerImg;
				images.add(imgUrl);
				titles.add(title);
			}
		}
		
		banner.setImages(images);
		banner.setBannerTitles(titles);
		
		banner.isAutoPlay(false);
		banner.start();
		
		banner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				LogUtil.i("banner", "" + position);
				// Each click first reports the banner id to the click-count endpoint, then opens a
				// screen chosen by type; a type other than 1, 2 or 3 opens nothing.
				BannerListBean.DataBean dataBean = bannerList.get(position);
				String bannerId = dataBean.getId();
				bannerUpdateClickCount_V2_0(bannerId);
				int type = dataBean.getType();//轮播类型，1为h5，2为商家，3为资讯
				if(type == 1){
					String title = dataBean.getTitle();
					String link = dataBean.getLink();
					Intent intent = new Intent(getActivity(),WebShowActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("url", link);
					startActivity(intent);
				}
				if(type == 2){
					String shopId = dataBean.getBusinessId();
					Intent intent = new Intent(getActivity(),ShopDetail_Activity.class);
					intent.putExtra("shopId", shopId);
					startActivity(intent);
				}
				if(type == 3){
					String articleId = dataBean.getArticleId();
					Intent intent = new Intent(getActivity(),ArticleDetailActivity.class);
					intent.putExtra("articleId", articleId);
					startActivity(intent);
				}
			} 
		});
		
		lv_discover.addHeaderView(headerView);
	}
	
	private void initAdapter() {
		// The first call creates the adapter over articleList and wires item clicks; later calls
		// only pass the updated list to the existing adapter.
		if(adapter == null){
			adapter = new DiscoverAdapter(getActivity(), articleList);
			lv_discover.setAdapter(adapter);
			
			lv_discover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,int pos, long l) {
					if(BaseString.isListEmpty(articleList)){
						return;
					}
					// List positions count header rows, so the header count is subtracted; with
					// one banner header, position 1 maps to articleList index 0.
					ArticleListBean.DataBean.RecordsBean bean = articleList.get(pos - lv_discover.getHeaderViewsCount());
					String articleId = bean.getId();
					Intent intent = new Intent(getActivity(),ArticleDetailActivity.class);
					intent.putExtra("articleId", articleId);
					startActivity(intent);
				}
			});
			
			lv_discover.setVisibility(View.VISIBLE);
		}else{
			adapter.setList(articleList);
		}
	}
	
	/**
	 * 发现模块的轮播广告
	 */
	private void bannerList_V2_0(){
		OkHttpUtils
		.post()
		.url("https://service.lender.example:8080/bannerList_V2_0.json")
		.tag(Fragment_discover.this)
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				System.out.println("onError==" + e.getMessage());
			}
			
			@Override
			public void onResponse(String response, int id) {
				System.out.println("bannerList_V2_0==" + response);
				
				Gson gson = new Gson();
				BannerListBean bean = gson.fromJson(response, BannerListBean.class);
				// On a false status the server message is shown and bannerList keeps its old
				// value, so no header is built.
				if(bean.getMeta().getStatus()){
					bannerList = bean.getData();
					handler.sendEmptyMessage(1);
				}else{
					showToast(bean.getMeta().getMessage());
				}
			}
		});
	}
	
	/**
	 * 轮播点击次数
	 */
	private void bannerUpdateClickCount_V2_0(String id) {
		OkHttpUtils
		.post()
		.url("https://service.lender.example:8080/bannerUpdateClickCount_V2_0.json")
		.addParams("id", id)
		.tag(Fragment_discover.this)
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				System.out.println("onError==" + e.getMessage());
			}
			
			@Override
			public void onResponse(String response, int id) {
				System.out.println("bannerUpdateClickCount_V2_0==" + response);
			}
		});
	}
	
	/**
	 * 资讯列表
	 */
	private void articleList_V2_0(){
		OkHttpUtils
		.post()
		.url("https://service.lender.example:8080/articleList_V2_0.json")
		.addParams("page", "" + curPage)
		.tag(Fragment_discover.this)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onBefore(Request request, int id) {
				// The blocking dialog appears only for the initial load; refreshes rely on the
				// list's own indicators.
				if(isFirstLoad){
					dialog.show();
				}				
				isPost = true;
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				// Returns before touching views or getString when the fragment is no longer
				// attached.
				if(!isAdded()){
					return;
				}
				
				lv_discover.onPulldownRefreshComplete();
				lv_discover.onPullupRefreshComplete();
				// the page that failed is asked for again on the next pull-up
				if (curPage > 1) {
					curPage--;
				}
				showToast(getString(R.string.net_cannot_use));
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				
				// Clearing isPost here allows pull gestures again; isFirstLoad stays true, so the
				// next request shows the dialog again.
				isPost = false;
			}
			
			@Override
			public void onResponse(String response, int id) {
				System.out.println("articleList_V2_0==" + response);

				Gson gson = new Gson();
				ArticleListBean bean = gson.fromJson(response, ArticleListBean.class);
				if(bean.getMeta().getStatus()){
					pages = bean.getData().getPages();
					tempList = bean.getData().getRecords();
					if(flag == 1){
						// With flag 1 the old rows are dropped first. With flag 2 the page is
						// appended; for example, 10 rows plus a 10-row page 2 gives 20.
						articleList.clear();
					}
					articleList.addAll(tempList);
					handler.sendEmptyMessage(2);
				}else{
					showToast(bean.getMeta().getMessage());
				}
				
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				
				// Both indicators are closed whichever gesture started the request, and also when
				// the status is false.
				lv_discover.onPulldownRefreshComplete();
				lv_discover.onPullupRefreshComplete();
				
				isFirstLoad = false;
				isPost = false;
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every request still tagged with this fragment, which is the tag each request
		// here sets.
		OkHttpUtils.getInstance().cancelTag(Fragment_discover.this);
	}
	
}
