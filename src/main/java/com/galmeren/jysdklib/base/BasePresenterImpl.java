/*
 * Keeps the attached view in mPresenterView, which is null before attachView and after detachView.
 */
package com.galmeren.jysdklib.base;

public class BasePresenterImpl<T extends BaseView> implements BasePresenter<T>{

    protected T mPresenterView;

    @Override
    public void attachView(T t) {
        mPresenterView = t;
    }

    @Override
    public void detachView() {
        mPresenterView = null;
    }
}
