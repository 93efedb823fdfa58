/*
 * Looks up each annotated view of a GrouponDetailActivity in the given source through the Finder,
 * casts it to its field type and stores it on the activity. Nine of these views (back, share,
 * logo, buy, merchant, tel, address, packageMore and buy1) also get one of the numbered
 * DebouncingOnClickListener classes. Each of those listeners calls the activity's single onClick,
 * and the nine views are kept in the returned unbinder. bind has to run after the activity's
 * content view is set, or the required lookups fail.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.ListViewForScrollView;
import com.calsabex.yorkbbs.widget.ParallaxScrollView;
import com.calsabex.yorkbbs.widget.RushBuyCountDownTimerView;

/**
 * T is bounded by GrouponDetailActivity, so the same binder serves subclasses of the activity. It
 * writes their package-private fields directly, which works because it sits in the same package.
 */
public class GrouponDetailActivity$$ViewBinder<T extends GrouponDetailActivity>
  implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    // Created before any lookup so each clickable view can be recorded in it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws, quoting the description string, when source has no view with this
    // id, so a layout without it breaks binding instead of leaving the field null.
    View backView = finder.findRequiredView(source, 2131690042, "field 'back' and method 'onClick'");
    // castView checks the view against the field type and fails with the field description on a
    // mismatch. The uncast view is kept for the unbinder and the listener.
    target.back = ((ImageView)finder.castView(backView, 2131690042, "field 'back'"));
    unbinder.backView = backView;
    // Each clickable view gets its own listener instance holding this binder and the target, and
    // every one of them ends in target.onClick(view).
    backView.setOnClickListener(new GrouponDetailActivity$$ViewBinder$1(this, target));
    View shareView = finder.findRequiredView(source, 2131690043, "field 'share' and method 'onClick'");
    target.share = ((ImageView)finder.castView(shareView, 2131690043, "field 'share'"));
    unbinder.shareView = shareView;
    shareView.setOnClickListener(new GrouponDetailActivity$$ViewBinder$2(this, target));
    View logoView = finder.findRequiredView(source, 2131689820, "field 'logo' and method 'onClick'");
    target.logo = ((ImageView)finder.castView(logoView, 2131689820, "field 'logo'"));
    unbinder.logoView = logoView;
    logoView.setOnClickListener(new GrouponDetailActivity$$ViewBinder$3(this, target));
    // Views without a click handler are found and cast in one expression and are not recorded in
    // the unbinder.
    target.newPrice = ((TextView)finder.castView(finder.findRequiredView(source, 2131690049, "field 'newPrice'"), 2131690049, "field 'newPrice'"));
    target.oldPrice = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690050, "field 'oldPrice'"), 2131690050, "field 'oldPrice'"));
    View buyView = finder.findRequiredView(source, 2131689819, "field 'buy' and method 'onClick'");
    target.buy = ((FontCategoryTextView)finder.castView(buyView, 2131689819, "field 'buy'"));
    unbinder.buyView = buyView;
    buyView.setOnClickListener(new GrouponDetailActivity$$ViewBinder$4(this, target));
    target.tag1 = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690051, "field 'tag1'"), 2131690051, "field 'tag1'"));
    target.tag2 = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690052, "field 'tag2'"), 2131690052, "field 'tag2'"));
    target.tag3 = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690053, "field 'tag3'"), 2131690053, "field 'tag3'"));
    target.sold = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690054, "field 'sold'"), 2131690054, "field 'sold'"));
    View merchantView = finder.findRequiredView(source, 2131689834, "field 'merchant' and method 'onClick'");
    target.merchant = ((TableRow)finder.castView(merchantView, 2131689834, "field 'merchant'"));
    unbinder.merchantView = merchantView;
    merchantView.setOnClickListener(new GrouponDetailActivity$$ViewBinder$5(this, target));
    target.name = ((TextView)finder.castView(finder.findRequiredView(source, 2131689822, "field 'name'"), 2131689822, "field 'name'"));
    target.distance = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131689839, "field 'distance'"), 2131689839, "field 'distance'"));
    View telView = finder.findRequiredView(source, 2131689837, "field 'tel' and method 'onClick'");
    target.tel = ((ImageView)finder.castView(telView, 2131689837, "field 'tel'"));
    unbinder.telView = telView;
    telView.setOnClickListener(new GrouponDetailActivity$$ViewBinder$6(this, target));
    target.merchantName = ((TextView)finder.castView(finder.findRequiredView(source, 2131690045, "field 'merchantName'"), 2131690045, "field 'merchantName'"));
    target.tittle = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690046, "field 'tittle'"), 2131690046, "field 'tittle'"));
    target.ratingbar = ((RatingBar)finder.castView(finder.findRequiredView(source, 2131689835, "field 'ratingbar'"), 2131689835, "field 'ratingbar'"));
    View addressView = finder.findRequiredView(source, 2131689838, "field 'address' and method 'onClick'");
    target.address = ((TableRow)finder.castView(addressView, 2131689838, "field 'address'"));
    unbinder.addressView = addressView;
    addressView.setOnClickListener(new GrouponDetailActivity$$ViewBinder$7(this, target));
    target.addressText = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690057, "field 'addressText'"), 2131690057, "field 'addressText'"));
    target.left = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131689587, "field 'left'"), 2131689587, "field 'left'"));
    target.timer = ((RushBuyCountDownTimerView)finder.castView(finder.findRequiredView(source, 2131690056, "field 'timer'"), 2131690056, "field 'timer'"));
    target.comment = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131689836, "field 'comment'"), 2131689836, "field 'comment'"));
    target.price1 = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131689823, "field 'price1'"), 2131689823, "field 'price1'"));
    target.price2 = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131689824, "field 'price2'"), 2131689824, "field 'price2'"));
    target.rules = ((LinearLayout)finder.castView(finder.findRequiredView(source, 2131690061, "field 'rules'"), 2131690061, "field 'rules'"));
    target.packageLayout = ((LinearLayout)finder.castView(finder.findRequiredView(source, 2131690059, "field 'packageLayout'"), 2131690059, "field 'packageLayout'"));
    target.packageTittle = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690058, "field 'packageTittle'"), 2131690058, "field 'packageTittle'"));
    target.priceRow = ((TableRow)finder.castView(finder.findRequiredView(source, 2131690048, "field 'priceRow'"), 2131690048, "field 'priceRow'"));
    target.priceLayout1 = ((LinearLayout)finder.castView(finder.findRequiredView(source, 2131690047, "field 'priceLayout1'"), 2131690047, "field 'priceLayout1'"));
    View packageMoreView = finder.findRequiredView(source, 2131690060, "field 'packageMore' and method 'onClick'");
    target.packageMore = ((TableRow)finder.castView(packageMoreView, 2131690060, "field 'packageMore'"));
    unbinder.packageMoreView = packageMoreView;
    packageMoreView.setOnClickListener(new GrouponDetailActivity$$ViewBinder$8(this, target));
    // These fields use app widget types, so the cast fails if the layout puts a plain view of
    // another class at these ids.
    target.list = ((ListViewForScrollView)finder.castView(finder.findRequiredView(source, 2131690063, "field 'list'"), 2131690063, "field 'list'"));
    target.scrollview = ((ParallaxScrollView)finder.castView(finder.findRequiredView(source, 2131690044, "field 'scrollview'"), 2131690044, "field 'scrollview'"));
    target.newPrice1 = ((TextView)finder.castView(finder.findRequiredView(source, 2131690065, "field 'newPrice1'"), 2131690065, "field 'newPrice1'"));
    target.oldPrice1 = ((FontCategoryTextView)finder.castView(finder.findRequiredView(source, 2131690066, "field 'oldPrice1'"), 2131690066, "field 'oldPrice1'"));
    // A second buy view with its own listener class; onClick handles it exactly like buy.
    View buy1View = finder.findRequiredView(source, 2131690067, "field 'buy1' and method 'onClick'");
    target.buy1 = ((FontCategoryTextView)finder.castView(buy1View, 2131690067, "field 'buy1'"));
    unbinder.buy1View = buy1View;
    buy1View.setOnClickListener(new GrouponDetailActivity$$ViewBinder$9(this, target));
    target.timerRow = ((LinearLayout)finder.castView(finder.findRequiredView(source, 2131690055, "field 'timerRow'"), 2131690055, "field 'timerRow'"));
    target.other = ((LinearLayout)finder.castView(finder.findRequiredView(source, 2131690062, "field 'other'"), 2131690062, "field 'other'"));
    // The unbinder holds only the nine clickable views; the other views are stored just on the
    // target.
    return unbinder;
  }

  /**
   * Hook for subclasses of this binder to return a different InnerUnbinder; the default wraps the
   * target.
   */
  protected InnerUnbinder<T> createUnbinder(T target)
  {
    return new InnerUnbinder<>(target);
  }
}
