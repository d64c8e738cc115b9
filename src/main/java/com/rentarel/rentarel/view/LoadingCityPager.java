/*
 * Loads a list of places from a URL, preferring a locally stored copy, and shows it as a
 * letter-indexed, searchable list where tapping a row reports the matching Address.Msg to a
 * listener. initData first tries readByLocal(mUrl). It calls getDataFromNet with Volley when that
 * text is missing or does not parse to code "0", and only a non-empty network result is saved back
 * with writeToLoacl. Both paths sort mCityData, rebuild sortModels, mCityStringData and
 * clickString, then post mCurState and refreshUIByState. initSuccessView builds the list over
 * currentSol; the search box filters currentSol and clickString together so a row position maps to
 * the right name. In "village" mode an extra bar lets the user enter a new place ending in 房,
 * reported with id "0".
 */
package com.rentarel.rentarel.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.adapter.SortAdapter;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.LoadingPager01;
import com.rentarel.rentarel.domain.Address;
import com.rentarel.rentarel.domain.SortModel;
import com.rentarel.rentarel.utils.PinyinComparator;
import com.rentarel.rentarel.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 加载城市界面
 */
public class LoadingCityPager extends LoadingPager01 {
    /**
     * Holds the entries of the last accepted response, sorted; the reference is replaced by each
     * parse, and getMsg searches it.
     */
    public List<Address.Msg> mCityData = new ArrayList<>();
    /**
     * Holds the names in the same sorted order as mCityData; clickString is refilled from it when
     * the filter is empty.
     */
    public List<String> mCityStringData = new ArrayList<>();

    public LoadingCityPager(Context context) {
        super(context);
    }

    /**
     * The url and type go to the parent; a type of "village" shows the search and add bar in
     * initSuccessView.
     */
    public LoadingCityPager(Context context, String url, String type) {
        super(context, url, type);
    }

    /**
     * Only stores the URL; it takes effect the next time initData runs.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    protected void initData() {
        // With no URL nothing loads and mCurState is left as it was.
        if (mUrl != null) {
            Log.e("url", mUrl);
            /**读取本地缓存*/
            String data = readByLocal(mUrl);
            if (data != null && data.length() > 0) {
                Gson gson = new Gson();
                String code = null;
                Address address = null;
                // On a parse failure state 2 is posted, but code stays null, so the else branch
                // below also fetches from the network.
                try {
                    address = gson.fromJson(data, Address.class);
                    code = address.code;
                } catch (Exception e) {
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            mCurState = 2;
                            refreshUIByState();
                        }
                    });
                }
                // Only a response whose code is exactly "0" is used; any other code, or null, goes
                // to the network instead.
                if (code != null && code.equals("0")) {
                    mCityData.clear();
                    // The old list is emptied before the reference moves to the parsed list, and
                    // the sort below reorders that parsed list in place.
                    mCityData = address.msg;
                    mCityStringData.clear();
                    mTest.clear();
                    Log.e("sortstart", "" + SystemClock.currentThreadTimeMillis());
                    // Orders by py ignoring case, then shorter names first, so with equal py "北京"
                    // (2 chars) comes before "北京市" (3 chars).
                    Collections.sort(mCityData, new Comparator<Address.Msg>() {
                        @Override
                        public int compare(Address.Msg lhs, Address.Msg rhs) {
                            int i = lhs.py.compareToIgnoreCase(rhs.py);
                            if (i == 0) {
                                i = lhs.options.length() - rhs.options.length();
                            }
                            return i;
                        }
                    });
                    mCityStringData.clear();
                    sortModels.clear();
                    // Builds sortModels and mCityStringData in lockstep, so index i of each refers
                    // to mCityData entry i.
                    for (Address.Msg m : mCityData) {
                        SortModel so = new SortModel();
                        so.setName(m.options);
                        so.setSortLetters(m.py);
                        sortModels.add(so);
                        mCityStringData.add(m.options);
                    }
                    // Resets clickString to every name, matching the unfiltered list the adapter
                    // starts with.
                    clickString.clear();
                    clickString.addAll(mCityStringData);
                    Log.e("sortend", "" + SystemClock.currentThreadTimeMillis());
                    // An empty list posts state 1 and a non-empty list posts state 3; the change
                    // runs through UIUtils.postTaskSafely because refreshUIByState updates views.
                    if (mCityData.size() <= 0) {
                        UIUtils.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                mCurState = 1;
                                refreshUIByState();
                            }
                        });
                    } else {
                        UIUtils.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                mCurState = 3;
                                refreshUIByState();
                            }
                        });
                    }
                } else {
                    // 本地数据无效，重新去网络获取
                    getDataFromNet();
                }
            } else {
                // 本地不存在数据，从网络获取
                getDataFromNet();
            }
        }
    }

    /**
     * 网络获取数据
     */
    private void getDataFromNet() {
        Log.i("Loading", "从网络获取");
        // Volley calls the listeners on the main thread, so parsing and sorting below run there;
        // the request starts once it is added to mRequestQueue at the end.
        StringRequest request = new StringRequest(Request.Method.GET, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        /**解析json*/
                        Gson gson = new Gson();
                        String code = null;
                        Address address = null;
                        try {
                            // Parses the response the same way as initData.
                            address = gson.fromJson(response, Address.class);
                            code = address.code;
                        } catch (Exception e) {
                            UIUtils.postTaskSafely(new Runnable() {
                                @Override
                                public void run() {
                                    mCurState = 2;
                                    refreshUIByState();
                                }
                            });
                        }
                        // Accepts only code "0"; other codes post state 2 at the else branch
                        // below.
                        if (code != null && code.equals("0")) {
                            mCityData.clear();
                            mCityData = address.msg;
                            mCityStringData.clear();
                            mTest.clear();
                            Log.e("sortstart", "" + SystemClock.currentThreadTimeMillis());
                            Collections.sort(mCityData, new Comparator<Address.Msg>() {
                                @Override
                                public int compare(Address.Msg lhs, Address.Msg rhs) {
                                    int i = lhs.py.compareToIgnoreCase(rhs.py);
                                    if (i == 0) {
                                        i = lhs.options.length() - rhs.options.length();
                                    }
                                    return i;
                                }
                            });
                            mCityStringData.clear();
                            sortModels.clear();
                            for (Address.Msg m : mCityData) {
                                SortModel so = new SortModel();
                                so.setName(m.options);
                                so.setSortLetters(m.py);
                                sortModels.add(so);
                                mCityStringData.add(m.options);
                            }
                            clickString.clear();
                            clickString.addAll(mCityStringData);
                            Log.e("sortend", "" + SystemClock.currentThreadTimeMillis());
                            if (mCityData.size() <= 0) {
                                UIUtils.postTaskSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCurState = 1;
                                        refreshUIByState();
                                    }
                                });
                            } else {
                                // The raw response is cached only here, after a non-empty "0"
                                // result has refreshed the UI, so empty or failed responses are
                                // never stored.
                                UIUtils.postTaskSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCurState = 3;
                                        refreshUIByState();
                                        //写缓存
                                        writeToLoacl(mUrl, response);
                                    }
                                });
                            }
                        } else {
                            // A readable response with a code other than "0" posts state 2 and is
                            // not cached.
                            UIUtils.postTaskSafely(new Runnable() {
                                @Override
                                public void run() {
                                    mCurState = 2;
                                    refreshUIByState();
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error codes both post state 2.
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        mCurState = 2;
                        refreshUIByState();
                    }
                });
            }
        });
        mRequestQueue.add(request);
    }

    @Override
    protected View initSuccessView() {
        // The layout is inflated only once, but each call looks up its views again and sets fresh
        // listeners and a new adapter.
        if (rootView == null) {
            rootView = View.inflate(BaseApplication.getContext(), R.layout.item_index_listview, null);
        }
        mAddVillage = (RelativeLayout) rootView
                .findViewById(R.id.rl_add_village_village);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // 字母导航列表
        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        sideBar.setTextView(dialog);

        // Touching a letter scrolls to the first row in that section.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 滚动到该字母的第一个条目
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with that letter, so the list stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView = (ListView) rootView.findViewById(R.id.country_lvcountry);
        // The adapter gets currentSol, a copy of sortModels; filtering changes the copy, and the
        // full list in sortModels is used to restore it.
        currentSol.clear();
        currentSol.addAll(sortModels);
        adapter = new SortAdapter(BaseApplication.getContext(), currentSol);
        sortListView.setAdapter(adapter);
        mSearchAnd = (LinearLayout) rootView.findViewById(R.id.llllll);
        mFilter = (ClearEditText) rootView.findViewById(R.id.filter_edit); // 搜索框
        mFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change rebuilds currentSol and clickString together from sortModels; an
                // empty or all-space query restores the full list.
                String filterStr = mFilter.getText().toString().trim();
                currentSol.clear();
                clickString.clear();
                if (TextUtils.isEmpty(filterStr)) {
                    currentSol.addAll(sortModels);
                    clickString.addAll(mCityStringData);
                } else {
                    // Uses a case-sensitive substring match: typing "昌" keeps "昌平区" and drops
                    // names without that character.
                    for (SortModel sm:sortModels){
                        if (sm.getName().contains(filterStr)){
                            currentSol.add(sm);
                            clickString.add(sm.getName());
                        }
                    }
                }
                Log.e("solsize",""+sortModels.size());
                // Passes the filtered list to the adapter so the visible rows match clickString
                // position for position.
                adapter.updateListView(currentSol);
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.e("citycity", clickString.toString());
                // Reads the tapped position from clickString, which has the same order as the
                // adapter's rows.
                String name = clickString.get(position);

                // Names of a single character are ignored.
                if (name != null && name.length() > 1) {
                    // Only entries present in mCityData are reported; the listener set through
                    // setOnCityCheckedListener is called without a null check.
                    Address.Msg msg = getMsg(name);
                    if (msg != null) {
                        mCityCheckedListener.cityCheck(msg);
                    }
                }
            }
        });

        // Only the "village" type shows the search box and the add-place bar.
        if (mType != null && mType.equals("village")) {
            mSearchAnd.setVisibility(View.VISIBLE);
        } else {
            mSearchAnd.setVisibility(View.GONE);
        }

        mAddVillage.setOnClickListener(new View.OnClickListener() {
            EditText myVillage;
            Button mDismiss;
            Button mOk;

            @Override
            public void onClick(View v) {
                // Builds a new dialog on each click from dialog_add_village.
                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                /**对话框填写要展示的View*/
                View view = View.inflate(BaseApplication.getContext(), R.layout.dialog_add_village, null);
                builder.setView(view);
                final android.app.AlertDialog dialog = builder.create();
                myVillage = (EditText) view.findViewById(R.id.dialog_edittext);
                mDismiss = (Button) view.findViewById(R.id.dialog_dismiss);
                mOk = (Button) view.findViewById(R.id.dialog_ok);
                // One listener serves both buttons and dispatches on the view id.
                View.OnClickListener l = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_dismiss:
                                dialog.dismiss();
                                break;
                            case R.id.dialog_ok:
                                String trim = myVillage.getText().toString().trim();
                                // Blank input or input not ending in 房 shows a toast and leaves
                                // the dialog open; "阳光花园3号房" is accepted.
                                if (TextUtils.isEmpty(trim)) {
                                    Toast.makeText(BaseApplication.getContext(), "小区内容不能为空", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (!trim.endsWith("房")) {
                                    Toast.makeText(BaseApplication.getContext(), "请以房字结尾", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    Address address = new Address();
                                    // Msg is an inner class of Address, so it needs an Address
                                    // instance to be created.
                                    Address.Msg msg = address.new Msg();
                                    msg.options = trim;
                                    // Id "0" marks an entry the user typed in rather than one from
                                    // the loaded list.
                                    msg.id = "0";
                                    mCityCheckedListener.cityCheck(msg);
                                }
                                break;
                        }
                    }
                };
                mDismiss.setOnClickListener(l);
                mOk.setOnClickListener(l);
                dialog.show();
            }
        });
        return rootView;
    }

    /**
     * Scans mCityData for the first entry whose options equals the given name; returns null when
     * none matches, and a null name throws.
     */
    public Address.Msg getMsg(String options) {
        for (Address.Msg msg : mCityData) {
            if (options.equals(msg.options)) {
                return msg;
            }
        }
        return null;

    }

    //创建一个接口  让别的地方也能拿到这个事件
    public OnCityCheckedListener mCityCheckedListener;

    /**
     * Implemented by the screen that owns this pager to receive the entry chosen by a row tap or
     * by the add-place dialog.
     */
    public interface OnCityCheckedListener {
        void cityCheck(Address.Msg msg);
    }

    /**
     * Must be set before the user can tap a row or confirm the dialog.
     */
    public void setOnCityCheckedListener(OnCityCheckedListener mCityCheckedListener) {
        this.mCityCheckedListener = mCityCheckedListener;
    }

    public List<String> mTest = new ArrayList<>();
    //所有城市的SortModel，用来设置adapter
    private List<SortModel> SourceDateList, sortModels = new ArrayList<SortModel>();

    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mFilter;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * 根据拼音来排列list中的element
     */
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private ListView sortListView;
    private LinearLayout mSearchAnd;
    private RelativeLayout mAddVillage;

    View rootView = null;
    /**
     * Holds the rows the adapter currently shows, either all of sortModels or the filtered subset.
     */
    private List<SortModel> currentSol = new ArrayList<>();
    /**
     * Holds the names of the rows in currentSol, in the same order, so a clicked position maps to
     * its name.
     */
    private List<String> clickString = new ArrayList<>();

}
