/*
 * Binds the three views TopThreeFragment uses, the swipe refresh container, the list and the error
 * layout, by id into its fields. unbind sets them to null, which is why the fragment's callbacks
 * check them for null.
 */
package com.tallelio.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tallelio.ui.view.EmptyLayout;
import com.evnolor.R;

public class TopThreeFragment$$ViewBinder<T extends TopThreeFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // Every view here is required: a missing id or a view of the wrong type fails the bind, and
    // the error reports the quoted field name.
    View refreshView = (View)finder.findRequiredView(source, R.id.swipe_ly, "field 'swRefreshLayout'");
    target.swRefreshLayout = ((SwipeRefreshLayout)finder.castView(refreshView, R.id.swipe_ly, "field 'swRefreshLayout'"));
    View listViewView = (View)finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = ((ListView)finder.castView(listViewView, R.id.listView, "field 'listView'"));
    View errorLayoutView = (View)finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = ((EmptyLayout)finder.castView(errorLayoutView, R.id.error_layout, "field 'mErrorLayout'"));
  }

  @Override
  public void unbind(T target)
  {
    target.swRefreshLayout = null;
    target.listView = null;
    target.mErrorLayout = null;
  }
}
