/*
 * Binds ReplaceWayActivity's list view field to the listview id, failing with the field
 * description if the id is absent, and sets it back to null on unbind.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quavonex.zdbmerchant.R;

public class ReplaceWayActivity$$ViewBinder<T extends com.quavonex.zdbmerchant.activity.ReplaceWayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
