/*
 * Fragment base that wraps each page in a LoadingPager: onCreateView builds the pager, routes its
 * initData and initSuccessView calls back to the subclass, starts loading and returns the pager as
 * the fragment's view. checkState lets subclasses turn a fetched result into EMPTY or SUCCESS.
 */
package com.rentarel.rentarel.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentarel.rentarel.utils.UIUtils;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.List;
import java.util.Map;

/**
 * @FileName: BaseLoadFragment.java
 * @package com.rentarel.rentarel.base
 * @Description: 专门为需要动态进行数据加载的Fragment编写的基类
 */

public abstract class BaseLoadFragment extends RxFragment {

    private LoadingPager mLoadingPager;

    public LoadingPager getLoadingPager() {
        return mLoadingPager;
    }

    /**
     * @return 结果的成功的view, 交给子类自行实现
     */
    protected abstract View initSuccessView();

    /**
     * @return 返回该子类的请求结果, 具体逻辑实现交给子类自行实现
     */
    protected abstract LoadingPager.LoadedResult initData();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new pager is built on every onCreateView, so getLoadingPager returns null until the
        // first view creation.
        mLoadingPager = new LoadingPager(UIUtils.getContext()) {
            @Override
            protected LoadingPager.LoadedResult initData() {
                return BaseLoadFragment.this.initData();
            }

            @Override
            protected View initSuccessView() {
                return BaseLoadFragment.this.initSuccessView();
            }

        };

        mLoadingPager.triggerLoadData();

        return mLoadingPager;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Null, an empty List or an empty Map give EMPTY; anything else, including a non-collection
     * object, gives SUCCESS, so an ArrayList of three items yields SUCCESS.
     */
    public LoadingPager.LoadedResult checkState(Object resResult) {
        if (resResult == null) {
            return LoadingPager.LoadedResult.EMPTY;
        } else if (resResult instanceof List) {

            if (((List) resResult).size() == 0) {
                return LoadingPager.LoadedResult.EMPTY;
            }
        } else if (resResult instanceof Map) {

            if (((Map<?, ?>) resResult).size() == 0) {
                return LoadingPager.LoadedResult.EMPTY;
            }
        }
        return LoadingPager.LoadedResult.SUCCESS;
    }
}
