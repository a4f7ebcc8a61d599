/*
 * Contract for binding a view to a presenter and releasing it.
 */
package com.talretia.data.base.mvp;

public interface Presenter<V extends BaseView> {
    void attachView(V mvpView);

    void detachView();
}
