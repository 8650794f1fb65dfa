/*
 * Looks up the list view and empty layout that PlatformCoursewareFragment uses, by id in the
 * inflated layout, and stores them in its fields; unbind sets both fields back to null.
 */
package com.tallelio.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class PlatformCoursewareFragment$$ViewBinder<T extends PlatformCoursewareFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // Both views are required: a missing id or a view of another type fails the bind, and the
    // error reports the quoted field name.
    View listViewView = (View)finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = ((ListView)finder.castView(listViewView, R.id.listview, "field 'listView'"));
    View emptyLayoutView = (View)finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = ((LinearLayout)finder.castView(emptyLayoutView, R.id.empty_layout, "field 'emptyLayout'"));
  }

  @Override
  public void unbind(T target)
  {
    target.listView = null;
    target.emptyLayout = null;
  }
}
