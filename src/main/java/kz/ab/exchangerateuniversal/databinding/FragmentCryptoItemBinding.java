/*
 * Declares the view references and the nullable CryptoModel rate variable for the
 * fragment_crypto_item layout, plus static factories that inflate the layout or attach to an
 * inflated view. Every inflate and bind overload ends in a ViewDataBinding helper with the same
 * layout id. Overloads without a component pass DataBindingUtil.getDefaultComponent(). Views are
 * fixed in the constructor, while mRate is stored and pushed into the views by the subclass's
 * setRate. getRate returns the last model set, or null before any call.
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
import kz.ab.exchangerateuniversal.model.CryptoModel;

public abstract class FragmentCryptoItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imgCrypto;

    @NonNull
    public final ImageView imgGroup;

    @NonNull
    public final TextView txtChange;

    @NonNull
    public final TextView txtCode;

    @NonNull
    public final TextView txtName;

    @NonNull
    public final TextView txtValue;

    @NonNull
    public final CardView view2;

    @NonNull
    public final LinearLayout viewCrypto;

    @NonNull
    public final LinearLayout viewCryptocurrency;

    /**
     * Written only through setRate in the implementing subclass; while it is null, that subclass
     * binds null strings and a null image URL.
     */
    @Nullable
    @Bindable
    protected CryptoModel mRate;

    /**
     * The view arguments must be the views located in the inflated layout, non-null, and given in
     * this order; _localFieldCount is the number of observable fields tracked.
     */
    protected FragmentCryptoItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imgCrypto, ImageView imgGroup, TextView txtChange, TextView txtCode, TextView txtName, TextView txtValue, CardView view2, LinearLayout viewCrypto, LinearLayout viewCryptocurrency) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgCrypto = imgCrypto;
        this.imgGroup = imgGroup;
        this.txtChange = txtChange;
        this.txtCode = txtCode;
        this.txtName = txtName;
        this.txtValue = txtValue;
        this.view2 = view2;
        this.viewCrypto = viewCrypto;
        this.viewCryptocurrency = viewCryptocurrency;
    }

    public abstract void setRate(@Nullable CryptoModel rate);

    @Nullable
    public CryptoModel getRate() {
        return mRate;
    }

    @NonNull
    public static FragmentCryptoItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the item is added to root; with false, root only supplies layout
        // parameters, as list rows usually need.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentCryptoItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentCryptoItemBinding>inflateInternal(inflater, R.layout.fragment_crypto_item, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentCryptoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentCryptoItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the layout is inflated detached and without parent layout
        // parameters.
        return ViewDataBinding.<FragmentCryptoItemBinding>inflateInternal(inflater, R.layout.fragment_crypto_item, null, false, component);
    }

    public static FragmentCryptoItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @Nullable
    public static FragmentCryptoItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from fragment_crypto_item.
        return (FragmentCryptoItemBinding)bind(component, view, R.layout.fragment_crypto_item);
    }
}
