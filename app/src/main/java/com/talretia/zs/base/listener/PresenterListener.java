/*
 * Contract for handing a Presenter to whatever implements it.
 */
package com.talretia.zs.base.listener;

import com.talretia.data.base.mvp.Presenter;

public interface PresenterListener {
	void addPresenter(Presenter presenter);
}
