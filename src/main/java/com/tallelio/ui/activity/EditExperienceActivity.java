/*
 * Shows the edit experience layout and adds no behavior beyond what BaseActivity provides.
 */
package com.tallelio.ui.activity;

import com.tallelio.base.BaseActivity;
import com.evnolor.R;

public class EditExperienceActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_experience;
    }
}
