/*
 * Typed base for the fragment_home_rate_group_item binding, exposing only txtTitle. With no
 * variable there is no setter or getter, and the static inflate and bind helpers hand
 * R.layout.fragment_home_rate_group_item to ViewDataBinding.
 */
package kz.ab.exchangerateuniversal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kz.ab.exchangerateuniversal.R;

/**
 * Holds the title view of the fragment_home_rate_group_item layout. The layout declares no
 * variables; the adapter sets the title text itself.
 */
public abstract class FragmentHomeRateGroupItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView txtTitle;

    /**
     * The title view arrives from slot 1 of the subclass's mapBindings array. The field is final,
     * so it stays the same view for the life of the binding.
     */
    protected FragmentHomeRateGroupItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView txtTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtTitle = txtTitle;
    }

    @NonNull
    public static FragmentHomeRateGroupItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component; the component overload it calls is deprecated.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentHomeRateGroupItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root supplies layout parameters only; when true, the header
        // is also added to root.
        return ViewDataBinding.<FragmentHomeRateGroupItemBinding>inflateInternal(inflater, R.layout.fragment_home_rate_group_item, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentHomeRateGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentHomeRateGroupItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the caller must attach the header and give it layout parameters.
        return ViewDataBinding.<FragmentHomeRateGroupItemBinding>inflateInternal(inflater, R.layout.fragment_home_rate_group_item, null, false, component);
    }

    public static FragmentHomeRateGroupItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @Nullable
    public static FragmentHomeRateGroupItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The mapper builds FragmentHomeRateGroupItemBindingImpl for this id, so the cast holds. A
        // root whose tag is missing or different throws there first.
        return (FragmentHomeRateGroupItemBinding)bind(component, view, R.layout.fragment_home_rate_group_item);
    }
}
