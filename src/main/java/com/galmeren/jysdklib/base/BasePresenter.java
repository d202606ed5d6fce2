/*
 * Presenter contract: binds a view of type T and later releases it.
 */
package com.galmeren.jysdklib.base;

public interface BasePresenter<T extends BaseView>{

    void attachView(T t);

    void detachView();
}
