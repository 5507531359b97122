/*
 * Lets the user type a keyword, searches points of interest with the AMap POI search, and returns
 * the tapped place to the caller as a KDLocation. onCreate reads the center location and the
 * full-map flag from the intent, then builds the footer and adapter, finds the views and binds the
 * listeners, in an order where each step depends on the one before. Every non-empty text change or
 * editor action stores the text in keyWord and starts a fresh asynchronous query. onPoiSearched
 * ignores answers to superseded queries, converts and filters the POIs into the shared locations
 * list, and shows either the list or the empty view. Unless the full map is allowed, both the
 * query and the results are limited to 500 metres around the center.
 */
package com.galvonex.checkin.selectlocation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jdyyy.yzj.R;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SearchLocationAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.galvonex.checkin.PoiLocationConverter;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

public class CheckinSearchLocationKeyActivity extends SwipeBackActivity implements PoiSearch.OnPoiSearchListener {

    private ImageView clearButton;

    private TextView cancelButton;

    private EditText searchEdit;

    private ListView resultListView;

    private SearchLocationAdapter poiAdapter;
    private KDLocation centerLocation;
    /**
     * Rows of the current result. The same list instance is handed to the adapter, and its
     * positions are the positions that item clicks report.
     */
    private List<KDLocation> locations;

    /**
     * The query sent most recently. onPoiSearched compares each result's query with it by identity
     * to drop older answers.
     */
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;

    /**
     * Position of the selected row. It starts at 0 and is applied to the adapter again after each
     * result.
     */
    private int index;

    private String keyWord;
    /**
     * pageSize and loadThreshold only shape the scroll trigger. With 10 and 3, a load starts once
     * the last visible row is within 7 of the item total.
     */
    private int pageSize;
    private int loadThreshold;
    private LoadingFooter loadMoreView;

    private TextView emptyView;

    /**
     * Size of the location list after the latest successful, non-empty result. The scroll trigger
     * compares the adapter count with it.
     */
    private int poiCount;
    /**
     * False keeps the search to a 500 m circle around centerLocation and drops farther results;
     * true lifts both limits.
     */
    private boolean allowFullMap;

    /**
     * Starts with selection 0, an empty keyword and an empty, non-null location list.
     */
    public CheckinSearchLocationKeyActivity() {
        this.index = 0;
        this.keyWord = "";
        this.pageSize = 10;
        this.loadThreshold = 3;
        this.poiCount = 0;
        this.locations = new ArrayList<KDLocation>();
    }

    /**
     * 初始化intent数据
     */
    private void initIntentData() {
        // centerLocation is null when the extra is missing. In that case no query is sent and no
        // row is ever added.
        centerLocation = (KDLocation) getIntent().getSerializableExtra("search_location_key");
        allowFullMap = getIntent().getBooleanExtra("search_location_allow_full_map", false);

        poiAdapter = new SearchLocationAdapter(this);
        // The adapter is built here, before initViews attaches it to the list.
        poiAdapter.setSelectedIndex(index);
    }

    /**
     * 获取下页数据
     */
    private void searchNextPage() {
        // Marks the footer Loading, which stops the scroll trigger from firing again, then runs
        // the keyword search around the same center.
        loadMoreView.setState(LoadingFooter.State.Loading);
        searchByKeyword(centerLocation);
    }

    private void searchPoi(KDLocation latLonPoint, String poiName) {
        // A null center sends nothing.
        if (latLonPoint != null) {
            // The second argument is a |-separated list of POI categories to search in.
            poiQuery = new PoiSearch.Query(poiName, "汽车|摩托车|餐饮|购物|生活|体育|休闲|医疗|保健|住宿|酒店|风景名胜|商务|政府机构|社会团体|科教|文化|交通|学校|商场|医院|金融|保险|公司|企业|道路附属|地名|地址|公共设施|楼宇|产业园|住宅|商务楼宇|美食|购物|机构团体", "");

            // All results come in one page of up to 200 from page 0, so the list is rebuilt whole
            // on each answer.
            poiQuery.setPageSize(200);
            poiQuery.setPageNum(0);
            poiQuery.setLimitDiscount(false);
            poiQuery.setLimitGroupbuy(false);

            // A new PoiSearch is created on each call, with this activity as listener, so
            // onPoiSearched receives every answer.
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);

            if (!allowFullMap) {
                // The radius is in metres around the center. onPoiSearched applies the same 500 m
                // limit again to the converted results.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 500, true));
            }

            // The call is asynchronous and the answer arrives in onPoiSearched. A later call
            // replaces poiQuery, so earlier answers are dropped there.
            poiSearch.searchPOIAsyn();
        }
    }

    private void searchByKeyword(KDLocation latLonPoint) {
        // An empty keyword shows a toast instead of searching. Otherwise the footer shows Loading
        // until a result sets its state.
        if (StringHelper.isEmpty(keyWord)) {
            ToastUtils.showMessage(CheckinSearchLocationKeyActivity.this, getString(R.string.ext_154));
        } else {
            loadMoreView.setState(LoadingFooter.State.Loading);
            searchPoi(latLonPoint, keyWord);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The screen uses its own search header, so the inherited title bar is hidden.
        titleBar.setVisibility(View.GONE);
    }

    /**
     * 初始化view
     */
    public void initViews() {
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        cancelButton = (TextView) findViewById(R.id.searchBtn);
        cancelButton.setText(R.string.btn_cancel);
        resultListView = (ListView) findViewById(R.id.search_location_lv);
        emptyView = (TextView) findViewById(R.id.tv_no_location);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);

        // Adds the footer at most once, and before setAdapter, which older Android versions
        // require for footers.
        if (resultListView.getFooterViewsCount() <= 0) {
            resultListView.addFooterView(loadMoreView.getView(), null, false);
        }
        resultListView.setAdapter(poiAdapter);
    }

    public void initLoadMoreView() {
        loadMoreView = new LoadingFooter(this);
        loadMoreView.setTextColor(getResources().getColor(R.color.fc2));
    }

    /**
     * 绑定监听器
     */
    public void bindListeners() {
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions at or past the data size belong to the footer row and are ignored.
                if (position < locations.size()) {
                    index = position;
                    poiAdapter.setSelectedIndex(position);
                    ActivityUtils.hideSoftInput(CheckinSearchLocationKeyActivity.this);
                    // Returns the chosen location to the caller and closes the screen.
                    finishWithResult(locations.get(position));
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only the search key, reads the text and searches.
                // Returning true consumes the action.
                keyWord = searchEdit.getText().toString();
                searchByKeyword(centerLocation);
                ActivityUtils.hideSoftInput(CheckinSearchLocationKeyActivity.this);
                return true;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clearing the text only hides the clear button, so the last results stay on
                // screen. Each non-empty change starts a new query, and onPoiSearched drops the
                // answers to the queries it replaced.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    keyWord = searchEdit.getText().toString();
                    searchByKeyword(centerLocation);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which hides this button.
                searchEdit.setText("");
            }
        });

        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Loads more only when the device is online and the footer is neither Loading nor
                // TheEnd.
                if (NetworkStateReceiver.isNetworkConnected()) {
                    if (loadMoreView.getState() != LoadingFooter.State.Loading && loadMoreView.getState() != LoadingFooter.State.TheEnd) {

                        // Fires when the rows seen come within pageSize - loadThreshold of the
                        // total, the list holds more than its header and footer rows, and the
                        // adapter shows fewer rows than poiCount. Example: with totalItemCount 20
                        // and 3 rows visible, it fires from firstVisibleItem 10, since 13 >= 20 -
                        // 7.
                        if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - (pageSize - loadThreshold))
                                && totalItemCount != 0 && totalItemCount != (resultListView.getHeaderViewsCount() + resultListView
                                .getFooterViewsCount())
                                && ((poiAdapter.getCount() < poiCount))) {
                            searchNextPage();
                        }
                    }
                }
            }
        });
    }

    public void finishWithResult(KDLocation location) {
        Intent intent = new Intent();
        // The caller reads the chosen KDLocation under this key, together with RESULT_OK.
        intent.putExtra("search_location_forresult_key", location);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_location);
        initActionBar(this);
        // Order matters here. initIntentData creates the adapter and initLoadMoreView creates the
        // footer, and initViews attaches both; bindListeners then needs the views that initViews
        // found.
        initIntentData();
        initLoadMoreView();
        initViews();
        bindListeners();
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        Logger.i("checkin", "高德地图 " + "检测定位点附近信息返回状态：" + rCode);
        // An earlier search answering late is dropped; only the latest query's result is shown.
        if (result != null && result.getQuery() != poiQuery) {
            return;
        }
        // Only rCode 0 counts as success. Any other code shows the empty view unless the activity
        // is finishing.
        if (rCode == 0) {
            List<PoiItem> pois = result.getPois();
            if (pois != null && !pois.isEmpty()) {
                // The previous rows are cleared only when the new answer has POIs, so an answer
                // with no POIs leaves them in the hidden list.
                if (locations != null && !locations.isEmpty()) {
                    locations.clear();
                }
                for (int i = 0; i < pois.size(); i++) {
                    KDLocation location = PoiLocationConverter.fromPoiItem(pois.get(i));
                    String address = location.getAddress();
                    String featureName = location.getFeatureName();

                    if (!StringHelper.isBlank(keyWord)) {
                        // Appends the direction suffix to the keyword unless it is already there.
                        // A POI whose address and feature name both equal that string is skipped.
                        String identiy = keyWord;
                        if (!keyWord.endsWith(getString(R.string.mobilecheckin_area_direction))) {
                            identiy += getString(R.string.mobilecheckin_area_direction);
                        }
                        if (TextUtils.equals(identiy, address) && TextUtils.equals(identiy, featureName)) {
                            continue;
                        }
                    }
                    // A POI is kept only when the center is known and, unless the full map is
                    // allowed, only within 500 m of it by straight-line distance. A POI at exactly
                    // 500 m is kept.
                    if (centerLocation != null) {
                        float distance = AMapUtils.calculateLineDistance(new LatLng(centerLocation.getLatitude(), centerLocation.getLongitude()),
                                new LatLng(location.getLatitude(), location.getLongitude()));
                        if (allowFullMap || !(distance > 500)) {
                            locations.add(location);
                        }
                    }
                }

                // If every POI was filtered out, the empty view replaces the list and the footer
                // keeps its current state.
                if (locations.size() <= 0) {
                    loadMoreView.setMessage("");
                    resultListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The footer becomes TheEnd, and the scroll trigger does not fire while it
                    // stays in that state.
                    poiCount = locations.size();
                    if (locations != null && !locations.isEmpty()) {
                        loadMoreView.setMessage(getString(R.string.ext_155));
                        loadMoreView.setState(LoadingFooter.State.TheEnd);
                    }
                    resultListView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The adapter gets the same list instance, then the stored selection.
                    poiAdapter.setLocations(locations);
                    poiAdapter.setSelectedIndex(index);
                }
            } else {
                // With no POIs, the footer is marked TheEnd and the empty view is shown, unless
                // the activity is finishing.
                if (!ActivityUtils.isActivityFinishing(this)) {
                    loadMoreView.setState(LoadingFooter.State.TheEnd);
                    loadMoreView.setMessage("");
                    resultListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        } else {
            if (!ActivityUtils.isActivityFinishing(this)) {
                loadMoreView.setState(LoadingFooter.State.TheEnd);
                loadMoreView.setMessage("");
                resultListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

}
