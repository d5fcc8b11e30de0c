// Stand-in for kale's CommonAdapter library (not served by any registry): one row or page of a CommonAdapter.
package kale.adapter.item;

import android.view.View;

public interface AdapterItem<T> {
    int getLayoutResId();

    void bindViews(View root);

    void setViews();

    void handleData(T t, int position);
}
