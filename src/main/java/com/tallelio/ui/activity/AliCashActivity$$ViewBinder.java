/*
 * Wires AliCashActivity's withdrawal form into its fields: bind finds each required view by id in
 * the source, casts it to the field's type, and attaches a debounced click handler to the cash
 * button that forwards the clicked view, cast to Button, to onCash. unbind nulls the four view
 * fields. The activity's fields stay null until bind has run.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evnolor.R;

public class AliCashActivity$$ViewBinder<T extends AliCashActivity>
        implements ButterKnife.ViewBinder<T> {
    
    @Override public void bind(final ButterKnife.Finder finder, final T target,
                               Object source) {

        View view;
        view = (View) finder.findRequiredView(source, R.id.ed_phone,
                "field 'phoneView'");
        target.phoneView = finder.castView(view, R.id.ed_phone, "field 'phoneView'");

        view = (View) finder.findRequiredView(source, R.id.ed_name,
                "field 'nameView'");
        target.nameView = finder.castView(view, R.id.ed_name, "field 'nameView'");

        view = (View) finder.findRequiredView(source, R.id.ed_fee,
                "field 'feeView'");
        target.feeView = finder.castView(view, R.id.ed_fee, "field 'feeView'");

        // modeView is declared as a plain View, so the found view is stored without a cast.
        view = (View) finder.findRequiredView(source, R.id.ly_mode,
                "field 'modeView'");
        target.modeView = view;

        view = (View) finder.findRequiredView(source, R.id.btn_cash,
                "method 'onCash'");
        // The debouncing listener ignores a repeat click that arrives before the previous one is
        // released, so a quick double tap starts only one onCash check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCash(
                        finder.<Button>castParam(p0, "doClick", 0, "onCash", 0));
                
            }
        });

    }
    
    /**
     * Only the fields are cleared here; the click listener stays attached to the cash button.
     */
    @Override public void unbind(T target) {
        target.phoneView = null;

        target.nameView = null;

        target.feeView = null;

        target.modeView = null;

    }
}
