/*
 * Holds references to the views of the fragment_converter layout and provides static factories
 * that inflate it or attach to an inflated view. No data variable is declared, so any content must
 * be written into these views through the fields by other code. Each inflate and bind overload
 * reaches ViewDataBinding's inflateInternal or bind with the same layout id. Overloads without a
 * component use DataBindingUtil.getDefaultComponent(). The fields are final and are assigned once,
 * in the constructor, by the implementing subclass.
 */
package kz.ab.exchangerateuniversal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kz.ab.exchangerateuniversal.R;

public abstract class FragmentConverterBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatEditText etMainSum;

    @NonNull
    public final ImageView imgCurrency;

    @NonNull
    public final RecyclerView rvConverter;

    @NonNull
    public final TextView txtCode;

    @NonNull
    public final TextView txtName;

    @NonNull
    public final CardView viewImgCurrency;

    @NonNull
    public final View viewLine;

    @NonNull
    public final RelativeLayout viewMainCurency;

    @NonNull
    public final View viewToClick;

    /**
     * Views arrive in this parameter order, and the subclass must cast each bindings slot to the
     * matching type; a mismatched slot fails with a ClassCastException at construction.
     */
    protected FragmentConverterBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatEditText etMainSum, ImageView imgCurrency, RecyclerView rvConverter, TextView txtCode, TextView txtName, CardView viewImgCurrency, View viewLine, RelativeLayout viewMainCurency, View viewToClick) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etMainSum = etMainSum;
        this.imgCurrency = imgCurrency;
        this.rvConverter = rvConverter;
        this.txtCode = txtCode;
        this.txtName = txtName;
        this.viewImgCurrency = viewImgCurrency;
        this.viewLine = viewLine;
        this.viewMainCurency = viewMainCurency;
        this.viewToClick = viewToClick;
    }

    @NonNull
    public static FragmentConverterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the layout is added to root; with false, root is used only for
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentConverterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentConverterBinding>inflateInternal(inflater, R.layout.fragment_converter, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentConverterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentConverterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent, so no parent layout parameters are applied and nothing is
        // attached.
        return ViewDataBinding.<FragmentConverterBinding>inflateInternal(inflater, R.layout.fragment_converter, null, false, component);
    }

    public static FragmentConverterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @Nullable
    public static FragmentConverterBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from fragment_converter.
        return (FragmentConverterBinding)bind(component, view, R.layout.fragment_converter);
    }
}
