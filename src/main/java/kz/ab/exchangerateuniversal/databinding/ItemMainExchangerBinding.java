/*
 * Gives an exchanger card typed access to its views and to the ExchangersModel it shows. The views
 * are the name and logo, three LinearLayouts named for USD, EUR and RUB, and six buy and sell text
 * views. inflate and bind attach the binding to item_main_exchanger. ItemMainExchangerBindingImpl
 * fills only the name, so the remaining views are written through these public fields.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kz.ab.exchangerateuniversal.R;
import kz.ab.exchangerateuniversal.model.ExchangersModel;

/**
 * Holds the views of the item_main_exchanger layout that have ids, plus one bindable variable:
 * the exchanger shown on the card.
 */
public abstract class ItemMainExchangerBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout eurView;

    @NonNull
    public final ImageView imgExchanger;

    @NonNull
    public final LinearLayout rubView;

    @NonNull
    public final TextView txtBuyEUR;

    @NonNull
    public final TextView txtBuyRUB;

    @NonNull
    public final TextView txtBuyUSD;

    @NonNull
    public final TextView txtExchangerName;

    @NonNull
    public final TextView txtSellEUR;

    @NonNull
    public final TextView txtSellRUB;

    @NonNull
    public final TextView txtSellUSD;

    @NonNull
    public final LinearLayout usdView;

    @Nullable
    @Bindable
    protected ExchangersModel mRate;

    /**
     * Views arrive in alphabetical order of field name, not layout order; the subclass casts each
     * from its own slot.
     */
    protected ItemMainExchangerBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout eurView, ImageView imgExchanger, LinearLayout rubView, TextView txtBuyEUR, TextView txtBuyRUB, TextView txtBuyUSD, TextView txtExchangerName, TextView txtSellEUR, TextView txtSellRUB, TextView txtSellUSD, LinearLayout usdView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.eurView = eurView;
        this.imgExchanger = imgExchanger;
        this.rubView = rubView;
        this.txtBuyEUR = txtBuyEUR;
        this.txtBuyRUB = txtBuyRUB;
        this.txtBuyUSD = txtBuyUSD;
        this.txtExchangerName = txtExchangerName;
        this.txtSellEUR = txtSellEUR;
        this.txtSellRUB = txtSellRUB;
        this.txtSellUSD = txtSellUSD;
        this.usdView = usdView;
    }

    /**
     * Implementations store the exchanger, flag it dirty and schedule a rebind; the views wait for
     * that pass.
     */
    public abstract void setRate(@Nullable ExchangersModel rate);

    @Nullable
    public ExchangersModel getRate() {
        // Reports the last value given to setRate, which may be ahead of what the card shows.
        return mRate;
    }

    @NonNull
    public static ItemMainExchangerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Pass the list as root with attachToRoot false so the card gets its layout params and the
        // list adds it itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemMainExchangerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemMainExchangerBinding>inflateInternal(inflater, R.layout.item_main_exchanger, root, attachToRoot, component);
    }

    @NonNull
    public static ItemMainExchangerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemMainExchangerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent, layout params on the card's root element are not applied.
        return ViewDataBinding.<ItemMainExchangerBinding>inflateInternal(inflater, R.layout.item_main_exchanger, null, false, component);
    }

    public static ItemMainExchangerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @Nullable
    public static ItemMainExchangerBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an item_main_exchanger layout.
        return (ItemMainExchangerBinding)bind(component, view, R.layout.item_main_exchanger);
    }
}
