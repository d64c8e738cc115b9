/*
 * Base for list-item holders: the constructor builds the item view through the subclass and tags
 * it with the holder, and setDataAndRefreshHolderView stores the bean before handing it to the
 * subclass to render.
 */
package com.rentarel.rentarel.base;

import android.view.View;

/**
 * @FileName: BaseHolder.java
 * @package com.rentarel.rentarel.base
 * @Description: 基类holder,用于在内部保存holderview，数据，以及在内部适配
 */
public abstract class BaseHolder<HOLDERBEANTYPE> {


    public View mHolderView;
    private HOLDERBEANTYPE mData;

    public BaseHolder() {
        // Runs before subclass field initializers, so initHolderView must not rely on subclass
        // fields.
        mHolderView = initHolderView();
        //将holder保存到view里面
        mHolderView.setTag(this);
    }

    //设置holder要展示的数据,并设置到view上
    public void setDataAndRefreshHolderView(HOLDERBEANTYPE data) {
        this.mData = data;
        //刷新holderView
        refreshHolderView(data);
    }

    //初始化holderView的方法，由子类实现
    protected abstract View initHolderView();

    //刷新holderView的方法，由子类实现
    protected abstract void refreshHolderView(HOLDERBEANTYPE data);
}
