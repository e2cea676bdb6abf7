/*
 * Wraps one ready-made View as a list entry that always reports itself as single. It stays
 * non-clickable until setClickable(true) is called.
 */
package cn.velnovex.edog.model;

import android.view.View;

/** 基本元素为视图 */
public class ViewItem implements IListItem {
    private View mView;
    private boolean mClickable = false;

    public ViewItem(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    @Override
    public boolean isClickable() {
        return mClickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    @Override
    public boolean isSingle() {
        return true;
    }
}
