/*
 * Binds MyCoursewareFragment's list view and empty-state layout from the inflated view by id, and
 * clears both references on unbind so the fragment stops holding those views.
 */
package com.tallelio.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.evnolor.R;

public class MyCoursewareFragment$$ViewBinder<T extends com.tallelio.ui.fragment.MyCoursewareFragment>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // The text passed with each lookup names the field and appears in the error ButterKnife raises
    // when the id is missing or the view has another type.
    target.listView = ((ListView)finder.castView((View)finder.findRequiredView(source, R.id.listview, "field 'listView'"), R.id.listview, "field 'listView'"));
    target.emptyLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'"), R.id.empty_layout, "field 'emptyLayout'"));
  }

  public void unbind(T target)
  {
    target.listView = null;
    target.emptyLayout = null;
  }
}
