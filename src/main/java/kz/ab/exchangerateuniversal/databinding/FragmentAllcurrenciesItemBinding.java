/*
 * Declares the view references and the nullable rate variable for the fragment_allcurrencies_item
 * layout, along with static factories that inflate that layout or attach to an already inflated
 * view. Every inflate and bind overload ends in a ViewDataBinding helper with the same layout id.
 * The overloads without a component argument pass DataBindingUtil.getDefaultComponent(). Views are
 * fixed once in the constructor, while mRate is stored and pushed into the views by the subclass's
 * setRate. getRate therefore returns whatever was last set, or null before any call.
 */
package kz.ab.exchangerateuniversal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kz.ab.exchangerateuniversal.R;
import kz.ab.exchangerateuniversal.model.ExchangerateModel;

public abstract class FragmentAllcurrenciesItemBinding extends ViewDataBinding {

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
    public final TextView txtName;

    @NonNull
    public final TextView txtValue;

    @NonNull
    public final LinearLayout valView;

    @NonNull
    public final CardView view2;

    /**
     * Written only through setRate in the implementing subclass; while it is null, that subclass
     * binds null strings into the item's views.
     */
    @Nullable
    @Bindable
    protected ExchangerateModel mRate;

    /**
     * The view arguments must be the views already located in the inflated layout and must not be
     * null; _localFieldCount is the number of observable fields the binding tracks.
     */
    protected FragmentAllcurrenciesItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imgCurrency, ImageView imgIndex, TextView txtChange, TextView txtCode, TextView txtDate, TextView txtName, TextView txtValue, LinearLayout valView, CardView view2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgCurrency = imgCurrency;
        this.imgIndex = imgIndex;
        this.txtChange = txtChange;
        this.txtCode = txtCode;
        this.txtDate = txtDate;
        this.txtName = txtName;
        this.txtValue = txtValue;
        this.valView = valView;
        this.view2 = view2;
    }

    public abstract void setRate(@Nullable ExchangerateModel rate);

    @Nullable
    public ExchangerateModel getRate() {
        return mRate;
    }

    @NonNull
    public static FragmentAllcurrenciesItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated item is added to root; with false, root only
        // supplies layout parameters, which is how list rows are normally inflated.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAllcurrenciesItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentAllcurrenciesItemBinding>inflateInternal(inflater, R.layout.fragment_allcurrencies_item, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAllcurrenciesItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAllcurrenciesItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes no parent, so the layout is inflated detached and without any parent layout
        // parameters.
        return ViewDataBinding.<FragmentAllcurrenciesItemBinding>inflateInternal(inflater, R.layout.fragment_allcurrencies_item, null, false, component);
    }

    public static FragmentAllcurrenciesItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @Nullable
    public static FragmentAllcurrenciesItemBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast assumes the view was inflated from fragment_allcurrencies_item.
        return (FragmentAllcurrenciesItemBinding)bind(component, view, R.layout.fragment_allcurrencies_item);
    }
}
