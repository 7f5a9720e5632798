/*
 * Gives a home-screen commodity card typed access to its views and to the ResourcesModel it shows.
 * The static inflate and bind methods create or attach the binding for
 * fragment_home_resource_item. FragmentHomeResourceItemBindingImpl then fills the text views once
 * setRate has been called and the pending bindings run.
 */
package kz.ab.exchangerateuniversal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kz.ab.exchangerateuniversal.R;
import kz.ab.exchangerateuniversal.model.ResourcesModel;

/**
 * Holds the views of the fragment_home_resource_item layout that have ids, plus one bindable
 * variable: the commodity shown on the card.
 */
public abstract class FragmentHomeResourceItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imgIndex;

    @NonNull
    public final TextView txtChange;

    @NonNull
    public final TextView txtDate;

    @NonNull
    public final TextView txtName;

    @NonNull
    public final TextView txtValue;

    @Nullable
    @Bindable
    protected ResourcesModel mRate;

    /**
     * Takes views already found in the inflated layout; _localFieldCount is the number of
     * observable fields the subclass watches, and FragmentHomeResourceItemBindingImpl passes zero.
     */
    protected FragmentHomeResourceItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imgIndex, TextView txtChange, TextView txtDate, TextView txtName, TextView txtValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgIndex = imgIndex;
        this.txtChange = txtChange;
        this.txtDate = txtDate;
        this.txtName = txtName;
        this.txtValue = txtValue;
    }

    /**
     * Implementations store the value, mark it dirty and schedule a rebind rather than touching
     * the views at once.
     */
    public abstract void setRate(@Nullable ResourcesModel rate);

    @Nullable
    public ResourcesModel getRate() {
        // Returns the last value given to setRate, even if the views have not been refreshed yet.
        return mRate;
    }

    @NonNull
    public static FragmentHomeResourceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Pass the RecyclerView as root with attachToRoot false so the card gets its layout params
        // while the list adds it itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentHomeResourceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentHomeResourceItemBinding>inflateInternal(inflater, R.layout.fragment_home_resource_item, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentHomeResourceItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentHomeResourceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With no parent, layout params declared on the card's root element are not applied.
        return ViewDataBinding.<FragmentHomeResourceItemBinding>inflateInternal(inflater, R.layout.fragment_home_resource_item, null, false, component);
    }

    public static FragmentHomeResourceItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @Nullable
    public static FragmentHomeResourceItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a fragment_home_resource_item layout.
        return (FragmentHomeResourceItemBinding)bind(component, view, R.layout.fragment_home_resource_item);
    }
}
