/*
 * Implements the binding for the fragment_home_crypto_item layout, whose root is a CardView. The
 * constructor maps the views into eight slots, passes them to the superclass, clears their binding
 * tags and marks everything dirty. setRate stores a CryptoModel and raises a dirty bit.
 * executeBindings later reads code, change, image URL and date into imgCurrency, txtChange,
 * txtCode and txtDate. mDirtyFlags, guarded by synchronizing on this, links the setters with the
 * deferred pass that requestRebind schedules.
 */
package kz.ab.exchangerateuniversal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kz.ab.exchangerateuniversal.BR;
import kz.ab.exchangerateuniversal.R;

public class FragmentHomeCryptoItemBindingImpl extends FragmentHomeCryptoItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view2, 5);
        sViewsWithIds.put(R.id.txtValue, 6);
        sViewsWithIds.put(R.id.imgIndex, 7);
    }

    @NonNull
    private final CardView mboundView0;

    // bit 0 (0x1L): rate changed, bit 1 (0x2L): full rebind requested
    private long mDirtyFlags = -1L;

    public FragmentHomeCryptoItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Eight slots cover indices 0 through 7: three views come from the id map and five are
        // tagged.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentHomeCryptoItemBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Arguments follow the superclass parameter order; for example, txtChange comes from slot
        // 4 and txtDate from slot 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[5]
            );
        // Once mapBindings has used the binding tags to find these views, the tags are removed.
        this.imgCurrency.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.txtChange.setTag(null);
        this.txtCode.setTag(null);
        this.txtDate.setTag(null);
        setRootTag(root);
        // Starts with a pending full bind, so the first pass writes null values into the views if
        // no rate has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Both bits fall within the 0x3 mask that triggers one full update, so overwriting a
            // pending rate bit loses nothing.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction (the -1L start value) until the first executeBindings
            // clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true only for BR.rate; other ids return false. A value that is not a CryptoModel
        // makes the cast throw ClassCastException.
        if (BR.rate == variableId) {
            setRate((kz.ab.exchangerateuniversal.model.CryptoModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRate(@Nullable kz.ab.exchangerateuniversal.model.CryptoModel Rate) {
        // The model is stored before the dirty bit is raised, so the pass that reads mRate after
        // taking the flags sees it.
        this.mRate = Rate;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.rate);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and reset under the lock, so a setRate during the update
            // schedules a further pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kz.ab.exchangerateuniversal.model.CryptoModel rate = mRate;
        java.lang.String rateChange = null;
        java.lang.String rateCode = null;
        java.lang.String rateUrlImage = null;
        java.lang.String rateDate = null;

        // Either bit selects the update: setRate gives 0x1 & 0x3 = 0x1 and invalidateAll gives 0x2
        // & 0x3 = 0x2, both nonzero.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null rate all four values stay null and are still written below,
                // replacing earlier content.
                if (rate != null) {
                    // read rate.code
                    rateCode = rate.getCode();
                    // read rate.change
                    rateChange = rate.getChange();
                    // read rate.urlImage
                    rateUrlImage = rate.getUrlImage();
                    // read rate.date
                    rateDate = rate.getDate();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Despite its name, imgCurrency here is loaded from the crypto model's URL through
            // loadImageCrypto, not from the code.
            kz.ab.exchangerateuniversal.utils.BindingUtilsKt.loadImageCrypto(this.imgCurrency, rateUrlImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtChange, rateChange);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCode, rateCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDate, rateDate);
        }
    }
}
