/*
 * Shows a two-tab merchant list (recommended and nearby) under a city picker, with a search
 * button, a map button and a filter drawer. loadData does its work once: it sets the city label,
 * builds the tab pager through initIndicatorAdapter and requests the filter options with
 * getFiltrateData_V2_0. Later steps report back through the handler. Message 1 follows a city
 * choice and rebuilds the pager and reloads the filters. Message 2 follows the arrival of filter
 * data and fills the drawer grids. Message 3 follows the OK button and rebuilds the pager. The
 * chosen city code, industry, age type and area live in fields that MyAdapter reads each time it
 * creates page fragments, so every rebuild hands the current filters to fresh pages.
 */
package com.syriria.fenqi.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.NearbyShopMapActivity;
import com.syriria.fenqi.activity.SearchActivity;
import com.syriria.fenqi.adapter.FiltAgeGridAdapter;
import com.syriria.fenqi.adapter.FiltAreaGridAdapter;
import com.syriria.fenqi.adapter.FiltTypeGridAdapter;
import com.syriria.fenqi.base.BaseFragment;
import com.syriria.fenqi.bean.FiltBean;
import com.syriria.fenqi.singleton.MyBDLocation;
import com.syriria.fenqi.view.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

//商家的Fragment
public class Fragment_seller extends BaseFragment {
    /**
     * Given to setOffscreenPageLimit; with only two pages this keeps both page fragments alive
     * while the user swipes between them.
     */
    private static final int MAX_NUM = 2;
    private RelativeLayout rl_filter;
    private ScrollIndicatorView scrollIndicatorView;
    private ViewPager viewPager;
    private TextView tv_city;
    private IndicatorViewPager indicatorViewPager;
    private DrawerLayout mDrawerLayout;
    private String city = "佛山";//当前定位到的城市名字(默认佛山)
    private ListView lv_city;
    private View view;
    private int townCode = 186;//当前定位到的城市的code
    private PopupWindow popupWindow;
    private ImageView iv_search, iv_locate;
    private MyGridView gv_age, gv_type, gv_area;
    private FiltAgeGridAdapter ageAdapter;
    private List<FiltBean.DataBean.BusinessIndustryListBean> industryList;
    private List<FiltBean.DataBean.BusinessObjectTypeListBean> objectTypeList;
    private List<FiltBean.DataBean.AddressListBean> addressList;
    /**
     * Empty string means no age filter; for industrySubclass and areaCode below, 0 means no
     * filter, and MyAdapter turns that 0 into an empty argument.
     */
    private String ageType = "";
    private int industrySubclass;
    private int areaCode;
    private FiltAreaGridAdapter areaAdapter;
    private FiltTypeGridAdapter typeAdapter;
    private TextView tv_reset, tv_ok;
    private double lat;
    private double lon;
    /**
     * citys and townCodes are parallel arrays loaded from resources when the popup is first built;
     * the same list position indexes both of them.
     */
    private String[] citys;
    private int[] townCodes;
    /**
     * Guards the one-time work in loadData and in initIndicatorAdapter; loadData clears it only
     * after initIndicatorAdapter has run, so that call still sees true and registers the click
     * listeners once.
     */
    private boolean isFirstLoad = true;
    private ScrollView right_drawer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_seller;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Fragment_seller");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fragment_seller");
    }

    @Override
    protected void initView() {
        mDrawerLayout = (DrawerLayout) findView(R.id.drawer_layout);
        tv_city = findView(R.id.tv_city);
        iv_search = findView(R.id.iv_search);
        scrollIndicatorView = findView(R.id.indicator);
        rl_filter = findView(R.id.rl_filter);
        viewPager = findView(R.id.viewPager);
        iv_locate = findView(R.id.iv_locate);
        //右侧布局开始
        right_drawer = (ScrollView) findView(R.id.right_drawer);
        gv_type = (MyGridView) findView(R.id.gv_type);
        gv_age = (MyGridView) findView(R.id.gv_age);
        gv_area = (MyGridView) findView(R.id.gv_area);
        tv_reset = (TextView) findView(R.id.tv_reset);
        tv_ok = (TextView) findView(R.id.tv_ok);
    }

    @Override
    protected void loadData() {
        // Only the first call does anything; later calls return without touching the views or the
        // network.
        if (isFirstLoad) {
            //首先加载数据
            tv_city.setText(city);
            //加载indicate的适配器
            initIndicatorAdapter();
            //获取筛选数据
            getFiltrateData_V2_0();
            isFirstLoad = false;
        }
    }

    //初始化筛选控件
    private void initRightDrawer() {
//        行业
        if (typeAdapter == null) {
            // The first call creates the adapter and its click listener; later calls, after a city
            // change reloads the data, pass the new list to the existing adapter through setList.
            // The listener reads the industryList field at click time, so it indexes whichever
            // list is current.
            typeAdapter = new FiltTypeGridAdapter(getActivity(), industryList);
            gv_type.setAdapter(typeAdapter);
            gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // Choosing an item only stores its id and highlights it; the pages see it
                    // after OK triggers a rebuild.
                    industrySubclass = industryList.get(pos).getId();
                    typeAdapter.setSelectItem(pos);
                }
            });
        } else {
            typeAdapter.setList(industryList);
        }

//        年龄段
        if (ageAdapter == null) {
            ageAdapter = new FiltAgeGridAdapter(getActivity(), objectTypeList);
            gv_age.setAdapter(ageAdapter);
            gv_age.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // Stores the item's string value, which is passed unchanged as the ageType
                    // argument.
                    ageType = objectTypeList.get(pos).getValue();
                    ageAdapter.setSelectItem(pos);
                }
            });
        } else {
            ageAdapter.setList(objectTypeList);
        }

//        区域
        if (areaAdapter == null) {
            areaAdapter = new FiltAreaGridAdapter(getActivity(), addressList);
            gv_area.setAdapter(areaAdapter);
            gv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // Stores the area id; it reaches the pages as the areaCode argument.
                    areaCode = addressList.get(pos).getId();
                    areaAdapter.setSelectItem(pos);
                }
            });
        } else {
            areaAdapter.setList(addressList);
        }

//        左侧淡灰色
        mDrawerLayout.setDrawerShadow(R.color.translucent, Gravity.START);

//        重置
        tv_reset.setOnClickListener(new View.OnClickListener() {
            // Each call to initRightDrawer sets this listener again, replacing the previous one.
            // Reset clears the three stored choices and passes -1 to each adapter's setSelectItem;
            // the pages are not reloaded until OK is pressed.
            @Override
            public void onClick(View view) {
                if (typeAdapter != null) {
                    industrySubclass = 0;
                    typeAdapter.setSelectItem(-1);
                }
                if (ageAdapter != null) {
                    ageType = "";
                    ageAdapter.setSelectItem(-1);
                }
                if (areaAdapter != null) {
                    areaCode = 0;
                    areaAdapter.setSelectItem(-1);
                }
            }
        });

//点击确定时
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the drawer, then sends message 3 after 500 ms; the handler rebuilds the
                // pager so new page fragments receive the current filter fields.
                mDrawerLayout.closeDrawer(right_drawer);
                handler.sendEmptyMessageDelayed(3, 500);
            }
        });
    }

    //初始化Indicator适配器初始化ViewPager的适配器
    private void initIndicatorAdapter() {
        // Listener setup runs only on the first call; later calls from handler messages 1 and 3 go
        // straight to the location check and pager rebuild.
        if (isFirstLoad) {
            //切换城市
            tv_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopWindow(view);
                }
            });
            //点击搜索
            iv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getActivity(), "business_tab_switch", "搜索");
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }
            });
            //打开筛选
            rl_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDrawerLayout.openDrawer(right_drawer);
                }
            });
        }
        //查看定位
        lat = MyBDLocation.getInstance().myBDlatitude;
        lon = MyBDLocation.getInstance().myBDlongitude;
        // The map button is shown only when both stored coordinates are non-zero, so a location
        // with either value exactly 0.0 counts as none; nothing here hides it again.
        if (lat != 0.0 && lon != 0.0) {
            iv_locate.setVisibility(View.VISIBLE);
            //跳转地图位置
            iv_locate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), NearbyShopMapActivity.class);
                    startActivity(intent);
                }
            });
        }
        Resources res = getResources();
        scrollIndicatorView.setScrollBar(new ColorBar(getActivity(), res.getColor(R.color.orange), 5));
        // Selected and unselected sizes are both 16, so switching tabs changes only the text
        // colour (black versus gray).
        float unSelectSize = 16;
        float selectSize = unSelectSize;
        int selectColor = res.getColor(R.color.black);
        int unSelectColor = Color.GRAY;
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor)
                .setSize(selectSize, unSelectSize));
        viewPager.setOffscreenPageLimit(MAX_NUM);
        // Each call builds a new IndicatorViewPager and adapter on the child fragment manager and
        // jumps to the first tab without animation.
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
        indicatorViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        indicatorViewPager.setCurrentItem(0, false);
    }

    /**
     * Supplies the two tab labels and creates the page fragments, each carrying the current
     * filters as string arguments.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // The tab view is inflated only when no view is given for reuse and is cast straight
            // to a TextView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.shop_tab, container, false);
            }
            TextView textView = (TextView) convertView;
            // Position 0 is the recommended tab; any other position is the nearby tab.
            String text = position == 0 ? "推荐商家" : "附近的商家";
            textView.setText(text);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new fragment is made for each page. Example: townCode 186, industrySubclass 0,
            // areaCode 12 and ageType "" give the arguments "186", "", "12" and "".
            Fragment fragment = position == 0 ? new ShopFragment() : new ShopDistanceFragment();
            Bundle bundle = new Bundle();
            bundle.putString("townCode", "" + townCode);

            if (industrySubclass != 0) {
                bundle.putString("industrySubclass", "" + industrySubclass);
            } else {
                bundle.putString("industrySubclass", "");
            }
            if (areaCode != 0) {
                bundle.putString("areaCode", "" + areaCode);
            } else {
                bundle.putString("areaCode", "");
            }
            bundle.putString("ageType", ageType);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showPopWindow(View parent) {
        // The arrays, list and popup are built only on the first call; later calls reuse the same
        // 350 by 350 pixel popup.
        if (popupWindow == null) {
            citys = getResources().getStringArray(R.array.citys);
            townCodes = getResources().getIntArray(R.array.townCodes);
            view = inflater.inflate(R.layout.pop_city_list, null);
            lv_city = (ListView) view.findViewById(R.id.lv_city);
            CityAdapter cityAdapter = new CityAdapter(citys);
            lv_city.setAdapter(cityAdapter);
            popupWindow = new PopupWindow(view, 350, 350);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // setElevation is an API 21 call, which the TargetApi annotation on this method
            // covers.
            popupWindow.setElevation(30);
        }
        popupWindow.showAsDropDown(parent, 0, 0);
        // The item listener is set again on every show. A pick dismisses the popup, clears all
        // three filter choices the same way Reset does, and then sends message 1.
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (typeAdapter != null) {
                    industrySubclass = 0;
                    typeAdapter.setSelectItem(-1);
                }
                if (ageAdapter != null) {
                    ageType = "";
                    ageAdapter.setSelectItem(-1);
                }
                if (areaAdapter != null) {
                    areaCode = 0;
                    areaAdapter.setSelectItem(-1);
                }
                // The position indexes both parallel arrays; for example, position 2 takes
                // citys[2] as the label and townCodes[2] as the code.
                city = citys[position].toString();
                townCode = townCodes[position];
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 城市adapter
     */
    class CityAdapter extends BaseAdapter {
        /**
         * One holder field is shared by all rows; getView points it at the current row's tag
         * before using it.
         */
        private ViewHolder holder;
        private String[] citys;

        public CityAdapter(String[] citys) {
            this.citys = citys;
        }

        @Override
        public int getCount() {
            // The row count comes straight from the array, so an empty city array gives an empty
            // list.
            return citys.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A new row is inflated only when none is recycled; a recycled row's holder is read
            // back from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pop_city_item, null);
                holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_city.setText(citys[position]);
            return convertView;
        }

        class ViewHolder {
            TextView tv_city;
        }
    }

    /**
     * 获取筛选数据
     */
    private void getFiltrateData_V2_0() {
        // Posts industry 1 and the current townCode; tagging with this lets onDestroy cancel the
        // request.
        OkHttpUtils
                .post()
                .url("https://api.example:8080/getFiltrateData_V2_0.json")
                .addParams("industry", "1")
                .addParams("townCode", townCode + "")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failure is only printed; the drawer keeps whatever lists it held before.
                        System.out.println("onError==" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("getFiltrateData_V2_0==" + response);
                        Gson gson = new Gson();
                        // A true meta status stores all three lists and posts message 2 so the
                        // drawer is filled on the handler's thread; a false status shows the
                        // server's message instead.
                        FiltBean bean = gson.fromJson(response, FiltBean.class);
                        if (bean.getMeta().getStatus()) {
                            //得到筛选的数据
                            industryList = bean.getData().getBusinessIndustryList();
                            objectTypeList = bean.getData().getBusinessObjectTypeList();
                            addressList = bean.getData().getAddressList();
                            handler.sendEmptyMessage(2);
                        } else {
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }

    //定义handler
    private Handler handler = new Handler() {
        // Dispatches on msg.what: 1 after a city pick, 2 after filter data arrives, 3 after OK.
        // Any other value does nothing.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                tv_city.setText(city);
                initIndicatorAdapter();
                getFiltrateData_V2_0();
            }
            if (msg.what == 2) {
                initRightDrawer();
            }
            if (msg.what == 3) {
                initIndicatorAdapter();
            }
        }

        ;
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any requests tagged with this fragment and removes queued messages, including a
        // delayed message 3 still waiting after OK.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
    }
}
