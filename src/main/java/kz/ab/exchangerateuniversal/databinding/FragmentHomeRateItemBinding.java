/*
 * Typed base for the fragment_home_rate_item binding, holding the card's views and an
 * ExchangerateModel variable. The concrete subclass resolves the views and passes them to the
 * constructor. Every inflate or bind helper here ends in ViewDataBinding with
 * R.layout.fragment_home_rate_item. The binding mapper then turns that id into
 * FragmentHomeRateItemBindingImpl.
 */
package kz.ab.exchangerateuniversal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kz.ab.exchangerateuniversal.R;
import kz.ab.exchangerateuniversal.model.ExchangerateModel;

/**
 * Holds the views of the fragment_home_rate_item layout that have ids, plus one bindable variable: the
 * national bank rate shown on the card.
 */
public abstract class FragmentHomeRateItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imgCurrency;

    @NonNull
    public final ImageView imgIndex;

    @NonNull
    public final TextView txtChange;

    @NonNull
    public final TextView txtCode;

    @NonNull
    public final TextView txtDate;

    @NonNull
    public final TextView txtValue;

    @NonNull
    public final CardView view2;

    /**
     * The subclass's setRate is the path that also schedules a rebind. getRate only returns the
     * stored model, which can be newer than what the views show while a pass is pending.
     */
    @Nullable
    @Bindable
    protected ExchangerateModel mRate;

    /**
     * The views are final and set once here. _localFieldCount is how many observable fields the
     * subclass tracks, which is 0 for this card.
     */
    protected FragmentHomeRateItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imgCurrency, ImageView imgIndex, TextView txtChange, TextView txtCode, TextView txtDate, TextView txtValue, CardView view2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgCurrency = imgCurrency;
        this.imgIndex = imgIndex;
        this.txtChange = txtChange;
        this.txtCode = txtCode;
        this.txtDate = txtDate;
        this.txtValue = txtValue;
        this.view2 = view2;
    }

    public abstract void setRate(@Nullable ExchangerateModel rate);

    @Nullable
    public ExchangerateModel getRate() {
        return mRate;
    }

    @NonNull
    public static FragmentHomeRateItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Chains with DataBindingUtil's default component to the deprecated overload below.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentHomeRateItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root provides layout parameters in either case; the view is added to root only when
        // attachToRoot is true.
        return ViewDataBinding.<FragmentHomeRateItemBinding>inflateInternal(inflater, R.layout.fragment_home_rate_item, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentHomeRateItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentHomeRateItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates without a parent or attaching, leaving placement and layout parameters to the
        // caller.
        return ViewDataBinding.<FragmentHomeRateItemBinding>inflateInternal(inflater, R.layout.fragment_home_rate_item, null, false, component);
    }

    public static FragmentHomeRateItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @Nullable
    public static FragmentHomeRateItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The mapper builds FragmentHomeRateItemBindingImpl for this id, so the cast is sound. A
        // view tagged for another layout throws in the mapper rather than here.
        return (FragmentHomeRateItemBinding)bind(component, view, R.layout.fragment_home_rate_item);
    }
}
