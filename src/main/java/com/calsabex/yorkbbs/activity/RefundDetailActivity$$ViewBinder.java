/*
 * Wires RefundDetailActivity's views for ButterKnife: bind looks up each required view in the
 * source by numeric id, casts it to the field's declared type and stores it on the target. The
 * back image, help label and contact label also each get one of the numbered debounced listeners,
 * which forward to the target's onClick. These three views are kept on the unbinder that bind
 * returns. A single local view variable is reused for the clickable views, so each one is recorded
 * and given its listener before the next lookup overwrites it.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsabex.yorkbbs.widget.FontCategoryTextView;

public class RefundDetailActivity$$ViewBinder<T extends RefundDetailActivity> implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    // Created first so that each clickable view can be recorded on it as soon as it is found; a
    // subclass can supply a different unbinder by overriding createUnbinder.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws with the quoted description when the id is not found in the source,
    // and castView throws when the view is not of the expected type, so binding stops at the first
    // view the layout lacks.
    View view = (View)finder.findRequiredView(source, 2131689677, "field 'ivBack' and method 'onClick'");
    target.ivBack = ((ImageView)finder.castView(view, 2131689677, "field 'ivBack'"));
    unbinder.ivBackView = view;
    view.setOnClickListener(new RefundDetailActivity$$ViewBinder$1(this, target));
    // Views without a click handler are found and cast in one expression and are not recorded on
    // the unbinder.
    target.price = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131690245, "field 'price'"), 2131690245, "field 'price'"));
    target.num = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131690244, "field 'num'"), 2131690244, "field 'num'"));
    target.code = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131689825, "field 'code'"), 2131689825, "field 'code'"));
    view = (View)finder.findRequiredView(source, 2131690252, "field 'help' and method 'onClick'");
    target.help = ((FontCategoryTextView)finder.castView(view, 2131690252, "field 'help'"));
    unbinder.helpView = view;
    view.setOnClickListener(new RefundDetailActivity$$ViewBinder$2(this, target));
    view = (View)finder.findRequiredView(source, 2131690261, "field 'contact' and method 'onClick'");
    target.contact = ((FontCategoryTextView)finder.castView(view, 2131690261, "field 'contact'"));
    unbinder.contactView = view;
    view.setOnClickListener(new RefundDetailActivity$$ViewBinder$3(this, target));
    // The four radio, title and time groups form the refund progress track that the showStep
    // methods highlight.
    target.radio1 = ((RadioButton)finder.castView((View)finder.findRequiredView(source, 2131690247, "field 'radio1'"), 2131690247, "field 'radio1'"));
    target.tittle1 = ((FontCategoryTextView)finder.castView((View)finder.findRequiredView(source, 2131690253, "field 'tittle1'"), 2131690253, "field 'tittle1'"));
    target.time1 = ((FontCategoryTextView)finder.castView((View)finder.findRequiredView(source, 2131690254, "field 'time1'"), 2131690254, "field 'time1'"));
    target.radio2 = ((RadioButton)finder.castView((View)finder.findRequiredView(source, 2131690248, "field 'radio2'"), 2131690248, "field 'radio2'"));
    target.tittle2 = ((FontCategoryTextView)finder.castView((View)finder.findRequiredView(source, 2131690255, "field 'tittle2'"), 2131690255, "field 'tittle2'"));
    target.time2 = ((FontCategoryTextView)finder.castView((View)finder.findRequiredView(source, 2131690256, "field 'time2'"), 2131690256, "field 'time2'"));
    target.radio3 = ((RadioButton)finder.castView((View)finder.findRequiredView(source, 2131690249, "field 'radio3'"), 2131690249, "field 'radio3'"));
    target.tittle3 = ((FontCategoryTextView)finder.castView((View)finder.findRequiredView(source, 2131690257, "field 'tittle3'"), 2131690257, "field 'tittle3'"));
    target.time3 = ((FontCategoryTextView)finder.castView((View)finder.findRequiredView(source, 2131690258, "field 'time3'"), 2131690258, "field 'time3'"));
    target.radio4 = ((RadioButton)finder.castView((View)finder.findRequiredView(source, 2131690250, "field 'radio4'"), 2131690250, "field 'radio4'"));
    target.tittle4 = ((FontCategoryTextView)finder.castView((View)finder.findRequiredView(source, 2131690259, "field 'tittle4'"), 2131690259, "field 'tittle4'"));
    target.time4 = ((FontCategoryTextView)finder.castView((View)finder.findRequiredView(source, 2131690260, "field 'time4'"), 2131690260, "field 'time4'"));
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target)
  {
    return new ActivityUnbinder<>(target);
  }
}
