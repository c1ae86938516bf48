/*
 * Runs the shop's search screen. On setData it requests the placeholder hint, shows the cached hot
 * keywords and then refreshes them from the network, and loads up to five search-history entries.
 * A search can start from the keyboard search action, a hot tag, a history entry (serach) or a
 * sort tab. Each of these resets pageNum to 1 and calls search(), which picks products or
 * activities from the spinner position and sends the keyword, sort field oi, direction isAsc and
 * page. A successful response goes to the matching adapter with its page number and is recorded in
 * history. pageNum advances while the server reports more, and onMoreAsked then fetches the next
 * page.
 */
package com.talnelio.shop.fragments;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.google.gson.Gson;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.ActivityListAdapter;
import com.talnelio.shop.adapters.ProductListAdapter;
import com.talnelio.shop.adapters.SearchHistoryAdapter;
import com.talnelio.shop.caches.CacheUtils;
import com.talnelio.shop.models.ActivityListModel;
import com.talnelio.shop.models.ActivityModel;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ProductListModel;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.models.SearchModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索首页
 */
public class SearchFm extends BaseFragment implements View.OnClickListener, OnMoreListener {

    private EditText searchKeyEt; // 搜索内容输入框
    private SuperRecyclerView superRv; // 搜索结果商品列表
    private TagContainerLayout hotSearchTcl; // 热门搜索键布局
    private SuperRecyclerView superActivityRv; // 搜索结果活动列表
    private Spinner searchTypeS; // 搜索类型下拉列表
    private SuperRecyclerView searchHistorySrv; // 搜索历史记录列表
    private ActivityListAdapter activityAdapter; // 活动列表适配器对象
    private View hotSearchRl, searchHistoryRl, titleContainer, searchConditionRl; // 热门搜索布局,搜索历史布局,顶部布局,搜索条件布局
    private View searchSumUpV, searchSalesV, searchPriceV, searchPraiseV,searchIntegralV; // 综合,销量,价格,人气,积分View
    private ProductListAdapter productAdapter; // 搜索结果商品列表适配器对象
    /**
     * Built from the keywords in searchModelList; it keeps its previous contents whenever
     * searchModelList arrives empty or null.
     */
    private List<String> searchHotList; // 热门搜索数据列表
    /**
     * Starts non-null and is reassigned by loadSearchHistory, after which it holds at most five
     * entries, newest first.
     */
    private List<SearchModel> searchHistoryModelList = new ArrayList<>(); // 搜索历史数据列表
    private SearchHistoryAdapter searchHistoryAdapter; // 搜索历史适配器对象
    /**
     * Hot-search models, first from the cache in setData, then replaced by a successful network
     * response in loadSearchHot.
     */
    private List<SearchModel> searchModelList; // 搜索数据列表
    /**
     * Keyword sent with every search request and saved to history; sort tabs and paging reuse it
     * as it stands.
     */
    private String currSearchKey; // 搜索关键词
    private ImageView searchPriceIv,searchIntegralIv; // 价格和积分后小箭头
    /**
     * oi is set to 1 to 5 by the sort tabs and isAsc to 0 or 1; both start at 0 and go with every
     * search request as decimal strings.
     */
    private int oi, isAsc; // 排序条件,排序方向
    /**
     * Page requested by the next search(); every new-search path sets it back to 1, and it is
     * incremented only after a page whose pagination reports more.
     */
    private int pageNum = 1; // 分页参数
    /**
     * Gates onMoreAsked, so no request is made once the server has said there are no further
     * pages.
     */
    private boolean isHasMore = true; // 是否还有更多数据
    /**
     * After the first product response this field points to that response's list, so it holds only
     * the latest page rather than every loaded result.
     */
    private List<ProductModel> productDataList = new ArrayList<>(); // 搜索结果商品列表数据
    private List<ActivityModel> activityDataList = new ArrayList<>(); // 搜索结果活动列表数据

    @Override
    protected int initLayoutId() {
        return R.layout.search;
    }

    /**
     * Both result lists use two-column grids and receive this fragment and their data lists at
     * construction; the history list is a plain vertical list.
     */
    @Override
    protected void initView(View view) {
        superRv = (SuperRecyclerView) view.findViewById(R.id.search_result_srv);
        superActivityRv = (SuperRecyclerView) view.findViewById(R.id.search_activity_result_srv);
        productAdapter = new ProductListAdapter(mainGroup, this, productDataList);
        activityAdapter = new ActivityListAdapter(mainGroup, this, activityDataList);
        superRv.setLayoutManager(new GridLayoutManager(mainGroup, 2));
        superActivityRv.setLayoutManager(new GridLayoutManager(mainGroup, 2));
        superRv.setAdapter(productAdapter);
        superActivityRv.setAdapter(activityAdapter);

        // 搜索历史列表初始化
        searchHistorySrv = (SuperRecyclerView) view.findViewById(R.id.search_history_srv);
        searchHistoryAdapter = new SearchHistoryAdapter(mainGroup, this, searchHistoryModelList);
        searchHistorySrv.setLayoutManager(new LinearLayoutManager(mainGroup));
        searchHistorySrv.setAdapter(searchHistoryAdapter);

        searchTypeS = (Spinner) view.findViewById(R.id.search_type_s);
        // Position 0 means product search in search(); any other position means activity search.
        searchTypeS.setSelection(0);
        searchKeyEt = (EditText) view.findViewById(R.id.search_type_et);
        hotSearchTcl = (TagContainerLayout) view.findViewById(R.id.hot_search_tcl);
        hotSearchRl = view.findViewById(R.id.hot_search_rl);
        searchHistoryRl = view.findViewById(R.id.search_history_rl);
        titleContainer = view.findViewById(R.id.title_container);
        searchConditionRl = view.findViewById(R.id.search_condition_rl);
        searchSumUpV = view.findViewById(R.id.search_sum_up_v);
        searchSalesV = view.findViewById(R.id.search_sales_v);
        searchPriceV = view.findViewById(R.id.search_price_v);
        searchPraiseV = view.findViewById(R.id.search_praise_v);
        searchIntegralV = view.findViewById(R.id.search_integral_v);
        searchPriceIv = (ImageView) view.findViewById(R.id.search_price_iv);
        // Both arrows start on the neutral image and change only when their tab is tapped again
        // while already selected.
        searchPriceIv.setBackgroundResource(R.mipmap.price_r);
        searchIntegralIv = (ImageView) view.findViewById(R.id.search_integral_iv);
        searchIntegralIv.setBackgroundResource(R.mipmap.price_r);
    }

    /**
     * Routes the menu button and the five sort tabs to onClick, both result lists to onMoreAsked,
     * and wires the keyboard search action and hot-tag taps.
     */
    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.common_menu).setOnClickListener(this);
        view.findViewById(R.id.search_sum_up_tv).setOnClickListener(this);
        view.findViewById(R.id.search_sales_tv).setOnClickListener(this);
        view.findViewById(R.id.search_price_tv).setOnClickListener(this);
        view.findViewById(R.id.search_praise_tv).setOnClickListener(this);
        view.findViewById(R.id.search_integral_tv).setOnClickListener(this);

        // 搜索结果商品列表加载事件
        superRv.setOnMoreListener(this);

        // 搜索结果活动列表加载事件
        superActivityRv.setOnMoreListener(this);

        // 搜索输入框键盘回车事件
        searchKeyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, and paging is reset even when the
                // box is empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1;
                    isHasMore = true;
                    String searchKey = searchKeyEt.getText().toString();
                    // An empty keyword does nothing more, so the previous results and
                    // currSearchKey stay as they were.
                    if (!StringUtils.isEmpty(searchKey)) {
                        productDataList.clear();
                        activityDataList.clear();
                        productAdapter.notifyDataSetChanged();
                        activityAdapter.notifyDataSetChanged();
                        currSearchKey = searchKey;
                        // Only these four underlines are hidden; oi and isAsc are not reset, so
                        // the last chosen sort still goes with this request.
                        searchSumUpV.setVisibility(View.GONE);
                        searchSalesV.setVisibility(View.GONE);
                        searchPriceV.setVisibility(View.GONE);
                        searchPraiseV.setVisibility(View.GONE);
                        search();
                    }
                }
                // Returning true reports every editor action as handled, whichever action it was.
                return true;
            }
        });

        // 点击搜索热词进行搜索事件
        hotSearchTcl.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Looks the word up by position in searchHotList, the same list given to setTags
                // in loadSearchHotSuccess, and leaves the spinner's search type unchanged.
                searchKeyEt.setText(searchHotList.get(position));
                currSearchKey = searchHotList.get(position);
                pageNum = 1;
                isHasMore = true;
                search();
            }

            // Long presses on hot tags are ignored.
            @Override
            public void onTagLongClick(int position, String text) {

            }

            // Tag cross clicks are ignored.
            @Override
            public void onTagCrossClick(int position) {

            }
        });
    }

    @Override
    protected void setData() {
        // loadData shows the dialog and starts the hint request. The cached hot words are drawn
        // before the network refresh so tags appear at once, and history comes from the cache.
        loadData();
        searchModelList = CacheUtils.getSearchHot();
        loadSearchHotSuccess();
        loadSearchHot();
        loadSearchHistory();
    }

    @Override
    public void setData(Object... objects) {
        // This screen reads no arguments; the call is only forwarded to the base class.
        super.setData(objects);

    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The product list's load-more progress is hidden straight away. While isHasMore is true
        // the current pageNum is requested, which search() already advanced after the previous
        // page.
        superRv.hideMoreProgress();
        if (isHasMore) {
            search();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_menu:
                // With an empty box the menu button leaves the screen; otherwise it clears the
                // results and the input and hides both lists and the sort bar, returning to the
                // start view.
                if (searchKeyEt.getText() == null || StringUtils.isEmpty(searchKeyEt.getText().toString())) {
                    getFragmentManager().popBackStackImmediate();
                } else {
                    productDataList.clear();
                    activityDataList.clear();
                    productAdapter.notifyDataSetChanged();
                    activityAdapter.notifyDataSetChanged();
                    superRv.setVisibility(View.GONE);
                    superActivityRv.setVisibility(View.GONE);
                    searchKeyEt.setText("");
                    searchConditionRl.setVisibility(View.GONE);
                }
                break;
            case R.id.search_sum_up_tv:
                // Sum-up sorting always sends oi 1 with isAsc forced to 0.
                isAsc = 0;
                oi = 1;
                searchSumUpV.setVisibility(View.VISIBLE);
                searchSalesV.setVisibility(View.GONE);
                searchPriceV.setVisibility(View.GONE);
                searchIntegralV.setVisibility(View.GONE);
                searchPraiseV.setVisibility(View.GONE);
                pageNum = 1;
                isHasMore = true;
                search();
                break;
            case R.id.search_sales_tv:
                // Sales sorting always sends oi 2 with isAsc forced to 0.
                isAsc = 0;
                oi = 2;
                searchSumUpV.setVisibility(View.GONE);
                searchSalesV.setVisibility(View.VISIBLE);
                searchPriceV.setVisibility(View.GONE);
                searchPraiseV.setVisibility(View.GONE);
                searchIntegralV.setVisibility(View.GONE);
                pageNum = 1;
                isHasMore = true;
                search();
                break;
            case R.id.search_integral_tv:
                // The first tap only selects oi 4 and keeps isAsc; each further tap while oi is 4
                // flips it. From oi 1 and isAsc 0: tap gives oi 4 and isAsc 0, arrow unchanged;
                // tap gives isAsc 1 and price_r_h; tap gives isAsc 0 and price_r_l.
                if (oi == 4) {
                    if (isAsc == 0) {
                        isAsc = 1;
                        searchIntegralIv.setBackgroundResource(R.mipmap.price_r_h);
                    } else {
                        isAsc = 0;
                        searchIntegralIv.setBackgroundResource(R.mipmap.price_r_l);
                    }
                }
                oi = 4;
                searchSumUpV.setVisibility(View.GONE);
                searchSalesV.setVisibility(View.GONE);
                searchPriceV.setVisibility(View.GONE);
                searchPraiseV.setVisibility(View.GONE);
                searchIntegralV.setVisibility(View.VISIBLE);
                pageNum = 1;
                isHasMore = true;
                search();
                break;
            case R.id.search_price_tv:
                // Same toggle as the integral tab with oi 3: the first tap selects price, and
                // later taps flip isAsc between 1 (price_r_h) and 0 (price_r_l).
                if (oi == 3) {
                    if (isAsc == 0) {
                        isAsc = 1;
                        searchPriceIv.setBackgroundResource(R.mipmap.price_r_h);
                    } else {
                        isAsc = 0;
                        searchPriceIv.setBackgroundResource(R.mipmap.price_r_l);
                    }
                }
                oi = 3;
                searchSumUpV.setVisibility(View.GONE);
                searchSalesV.setVisibility(View.GONE);
                searchIntegralV.setVisibility(View.GONE);
                searchPriceV.setVisibility(View.VISIBLE);
                searchPraiseV.setVisibility(View.GONE);
                pageNum = 1;
                isHasMore = true;
                search();
                break;
            case R.id.search_praise_tv:
                // Praise sorting always sends oi 5 with isAsc forced to 0.
                isAsc = 0;
                oi = 5;
                searchSumUpV.setVisibility(View.GONE);
                searchSalesV.setVisibility(View.GONE);
                searchPriceV.setVisibility(View.GONE);
                searchIntegralV.setVisibility(View.GONE);
                searchPraiseV.setVisibility(View.VISIBLE);
                pageNum = 1;
                isHasMore = true;
                search();
                break;
            default:
                break;
        }
    }

    /**
     * 获取搜索引导词
     */
    private void loadData() {
        // Cancels any running request before the new one is stored in subscription, and shows the
        // loading dialog until a callback cancels it.
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getSearchApi().searchPlaceHolder(RequestUtil.get(mainGroup)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel<String>>() {
                    @Override
                    public void onCompleted() {
                        cancelProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelProgressDialog();
                        mainGroup.networkError(e);
                    }

                    @Override
                    public void onNext(BaseModel<String> baseModel) {
                        cancelProgressDialog();
                        // Only code 200 with a non-empty string sets the hint; any other code
                        // shows the server's message.
                        if (baseModel.getCode() == 200) {
                            if (!StringUtils.isEmpty(baseModel.getData())) {
                                searchKeyEt.setHint(baseModel.getData());
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }


    /**
     * 获取热搜列表
     */
    private void loadSearchHot() {
        // Shows no dialog of its own and replaces the subscription reference set by loadData.
        subscription = Network.getSearchApi().hotSearch(RequestUtil.get(mainGroup)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel<List<SearchModel>>>() {
                    @Override
                    public void onCompleted() {
                        cancelProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelProgressDialog();
                        mainGroup.networkError(e);
                    }


                    @Override
                    public void onNext(BaseModel<List<SearchModel>> baseModel) {
                        cancelProgressDialog();
                        if (baseModel.getCode() == 200) {
                            // A null list leaves the cached tags showing. A non-null one is stored
                            // as JSON under "search_hot_data" and the tags are rebuilt from it.
                            if (baseModel.getData() != null) {
                                searchModelList = baseModel.getData();
                                PreferencesUtils.putString(mainGroup, "search_hot_data",
                                        new Gson().toJson(searchModelList));
                                loadSearchHotSuccess();
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });

    }

    /**
     * 加载热搜词数据
     */
    private void loadSearchHotSuccess() {
        // The keyword list is rebuilt only from a non-empty model list, and the hot layout is made
        // visible only when words exist; it is never hidden here.
        if (searchModelList != null && searchModelList.size() > 0) {
            searchHotList = new ArrayList<>();
            for (SearchModel sm : searchModelList) {
                searchHotList.add(sm.getKw());
            }
        }
        if (searchHotList != null && searchHotList.size() > 0) {
            hotSearchRl.setVisibility(View.VISIBLE);
            hotSearchTcl.setTags(searchHotList);
        }
    }

    /**
     * 加载搜索历史数据
     */
    private void loadSearchHistory() {
        // Rereads history from the cache each time, so changes written by saveSearchHistory or
        // clearSearchHistory show up here; a null result becomes an empty list.
        searchHistoryModelList = CacheUtils.getSearchHistory();
        if (searchHistoryModelList == null)
            searchHistoryModelList = new ArrayList<SearchModel>();
        // 有搜索历史时显示搜索历史布局
        if (searchHistoryModelList.size() > 0) {
            searchHistoryRl.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the history block's space in the layout.
            searchHistoryRl.setVisibility(View.INVISIBLE);
        }
        // For example, seven cached entries are cut to the first five, which become the list used
        // by later duplicate checks and saves.
        if (searchHistoryModelList.size() > 5)
            searchHistoryModelList = searchHistoryModelList.subList(0, 5);
        // The trimmed entries are handed to the adapter as page 1.
        searchHistoryAdapter.addData(1, searchHistoryModelList);
    }

    /**
     * 点击搜索历史进行搜索
     *
     * @param searchModel
     */
    public void serach(SearchModel searchModel) {
        // 类型 : 0-->商品,1-->活动
        if ("pro".equals(searchModel.getSearchType())) {
            // A searchType of "pro" selects products (position 0); any other value, null included,
            // selects activities (position 1).
            searchTypeS.setSelection(0);
        } else {
            searchTypeS.setSelection(1);
        }
        currSearchKey = searchModel.getKw();
        searchKeyEt.setText(searchModel.getKw());
        // Places the cursor after the restored keyword; an empty keyword is skipped.
        if (!StringUtils.isEmpty(currSearchKey))
            searchKeyEt.setSelection(currSearchKey.length());
        pageNum = 1;
        isHasMore = true;
        search();
    }

    /**
     * 根据搜索类型进行搜索
     */
    private void search() {
        // Cancels the previous request so a late response from it cannot be stored, then shows the
        // loading dialog.
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        // The spinner position decides the endpoint and type string ("pro" or "act"). oi, isAsc
        // and pageNum go as decimal strings, e.g. oi 3, isAsc 1, page 2 as "3", "1", "2".
        if (searchTypeS.getSelectedItemPosition() == 0) {
            // 商品搜索
            superActivityRv.setVisibility(View.GONE);
            superRv.setVisibility(View.VISIBLE);
            subscription = Network.getSearchApi()
                    .searchProductList(
                            RequestUtil.getSearch(mainGroup, "pro", oi + "", isAsc + "", currSearchKey,
                                    pageNum + ""))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel<ProductListModel>>() {
                        @Override
                        public void onCompleted() {
                            cancelProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            cancelProgressDialog();
                            mainGroup.networkError(e);
                        }

                        @Override
                        public void onNext(BaseModel<ProductListModel> baseModel) {
                            cancelProgressDialog();
                            if (baseModel.getCode() == 200) {
                                if (baseModel.getData() != null) {
                                    ProductListModel productListModel = baseModel.getData();
                                    // On page 1 the list the field currently points to is emptied
                                    // before the field is pointed at the new page's list.
                                    if (pageNum == 1 && productDataList != null && productDataList.size() > 0)
                                        productDataList.clear();
                                    productDataList = productListModel.getList();
                                    // The adapter receives the page number with only this page's
                                    // items.
                                    productAdapter.addData(pageNum, productDataList);
                                    // An empty page, null or of size 0, shows the no-result toast
                                    // on the dark title and does not reveal the sort bar.
                                    if (productDataList == null || productDataList.size() == 0) {
                                        ToastUtils.showToast(mainGroup, getString(R.string.no_search_result));
                                        titleContainer.setBackgroundColor(Color.parseColor("#3c3c3c"));
                                    } else {
                                        titleContainer.setBackgroundColor(Color.parseColor("#f1f1e5"));
                                        superRv.setVisibility(View.VISIBLE);
                                        searchConditionRl.setVisibility(View.VISIBLE);
                                    }
                                    // 只有搜索到结果或没有搜索到结果才保存搜索记录
                                    saveSearchHistory("pro");
                                    // A missing pagination block counts as no more pages. For
                                    // example, page 1 with hasMore true leaves isHasMore true and
                                    // sets pageNum to 2 for the next onMoreAsked.
                                    if (baseModel.getData().getPagination() != null
                                            && baseModel.getData().getPagination().isHasMore()) {
                                        isHasMore = true;
                                        pageNum++;
                                    } else {
                                        isHasMore = false;
                                    }
                                } else {
                                    // 无数据时提示无搜索结果
                                    ToastUtils.showToast(mainGroup, getString(R.string.no_search_result));
                                }
                            } else {
                                ToastUtils.showToast(mainGroup, baseModel.getMessage());
                            }
                        }
                    });
        } else {
            // 活动搜索
            superActivityRv.setVisibility(View.VISIBLE);
            superRv.setVisibility(View.GONE);
            subscription = Network.getSearchApi()
                    .searchActivityList(
                            RequestUtil.getSearch(mainGroup, "act", oi + "", isAsc + "", currSearchKey,
                                    pageNum + ""))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel<ActivityListModel>>() {
                        @Override
                        public void onCompleted() {
                            cancelProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            cancelProgressDialog();
                            mainGroup.networkError(e);
                        }

                        @Override
                        public void onNext(BaseModel<ActivityListModel> baseModel) {
                            cancelProgressDialog();
                            if (baseModel.getCode() == 200) {
                                if (baseModel.getData() != null) {
                                    ActivityListModel activityListModel = baseModel.getData();
                                    // Same page-1 handling as the product branch, applied to the
                                    // activity list.
                                    if (pageNum == 1 && activityDataList != null && activityDataList.size() > 0)
                                        activityDataList.clear();
                                    activityDataList = activityListModel.getList();
                                    activityAdapter.addData(pageNum, activityDataList);
                                    // Unlike the product branch, an empty activity page darkens
                                    // the title only when it is page 1; an empty later page keeps
                                    // the current title colour.
                                    if (activityDataList == null || activityDataList.size() == 0) {
                                        ToastUtils.showToast(mainGroup, getString(R.string.no_search_result));
                                        if (pageNum == 1)
                                            titleContainer.setBackgroundColor(Color.parseColor("#3c3c3c"));
                                    } else {
                                        titleContainer.setBackgroundColor(Color.parseColor("#f1f1e5"));
                                        superActivityRv.setVisibility(View.VISIBLE);
                                        searchConditionRl.setVisibility(View.VISIBLE);
                                    }
                                    // 只有搜索到结果或没有搜索到结果才保存搜索记录
                                    saveSearchHistory("act");
                                    // Same paging rule as for products: pageNum advances only when
                                    // pagination is present and reports more.
                                    if (baseModel.getData().getPagination() != null
                                            && baseModel.getData().getPagination().isHasMore()) {
                                        isHasMore = true;
                                        pageNum++;
                                    } else {
                                        isHasMore = false;
                                    }
                                } else {
                                    // 无数据时提示无搜索结果
                                    ToastUtils.showToast(mainGroup, getString(R.string.no_search_result));
                                }
                            } else {
                                ToastUtils.showToast(mainGroup, baseModel.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * 保存搜索历史
     * 同时判断历史记录是否已存在
     */
    private void saveSearchHistory(String searchType) {
        // Runs after every successful response with data, including empty pages and later pages,
        // so duplicates are filtered here.
        SearchModel searchModel = new SearchModel();
        searchModel.setKw(currSearchKey);
        searchModel.setSearchType(searchType);

        // Entries match by keyword alone with case-sensitive equals. "shoe" saved as "pro" is
        // therefore not added again when later searched as "act".
        boolean flag = false;
        for (SearchModel sm : searchHistoryModelList) {
            if (sm.getKw().equals(currSearchKey)) {
                flag = true;
                break;
            }
        }

        if (!flag) {
            // New entries go in front, so the oldest is the one cut off at five, and the JSON is
            // written before loadSearchHistory rebuilds the list.
            searchHistoryModelList.add(0, searchModel);
            PreferencesUtils.putString(mainGroup, "search_history_data",
                    new Gson().toJson(searchHistoryModelList));
            loadSearchHistory();
        }
    }

    /**
     * 清空搜索历史
     */
    public void clearSearchHistory() {
        // Writes an empty string under the history key, then reloads so the list and its layout
        // reflect what the cache now yields.
        PreferencesUtils.putString(mainGroup, "search_history_data", "");
        loadSearchHistory();
    }

}
