/*
 * Implements the crypto item binding. The constructor locates the views, clears their binding tags
 * and marks everything dirty. setRate stores the CryptoModel and raises a dirty bit, and
 * executeBindings later reads code, change, image URL and name from it into the views.
 * mDirtyFlags, guarded by synchronizing on this, is the state shared between the setters and the
 * deferred pass that requestRebind schedules. Only imgCrypto, txtChange, txtCode and txtName
 * receive data; the other views are exposed as references only.
 */
package kz.ab.exchangerateuniversal.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kz.ab.exchangerateuniversal.BR;
import kz.ab.exchangerateuniversal.R;

public class FragmentCryptoItemBindingImpl extends FragmentCryptoItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewCryptocurrency, 5);
        sViewsWithIds.put(R.id.viewCrypto, 6);
        sViewsWithIds.put(R.id.view2, 7);
        sViewsWithIds.put(R.id.txtValue, 8);
        sViewsWithIds.put(R.id.imgGroup, 9);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    // bit 0 (0x1L): rate changed, bit 1 (0x2L): full rebind requested
    private long mDirtyFlags = -1L;

    public FragmentCryptoItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Ten slots cover indices 0 through 9: five views come from the id map and five are
        // tagged.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentCryptoItemBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Argument order follows the superclass parameters, not slot order; for example, txtName
        // comes from slot 2 and txtCode from slot 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            );
        // Once mapBindings has used the binding tags to find these views, the tags are removed.
        this.imgCrypto.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtChange.setTag(null);
        this.txtCode.setTag(null);
        this.txtName.setTag(null);
        setRootTag(root);
        // Starts with a pending full bind, so the first pass fills the views even if no rate is
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Both bits lie inside the 0x3 mask that triggers the same full update, so overwriting
            // a pending rate bit here changes nothing.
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
        // Returns true only for BR.rate; any other id is ignored and returns false. A
        // non-CryptoModel value makes the cast throw ClassCastException.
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
        // The model is stored before the dirty bit is raised, so the binding pass that reads mRate
        // after taking the flags sees this value.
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
            // The flags are copied and reset under the lock, so a setRate arriving during the
            // update marks the binding dirty again for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kz.ab.exchangerateuniversal.model.CryptoModel rate = mRate;
        java.lang.String rateChange = null;
        java.lang.String rateCode = null;
        java.lang.String rateUrlImage = null;
        java.lang.String rateName = null;

        // Either bit selects the full update: 0x1 from setRate or 0x2 from invalidateAll both give
        // a nonzero result against 0x3.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null rate leaves all four values null, and they are still written below,
                // replacing what the row showed before.
                if (rate != null) {
                    // read rate.code
                    rateCode = rate.getCode();
                    // read rate.change
                    rateChange = rate.getChange();
                    // read rate.urlImage
                    rateUrlImage = rate.getUrlImage();
                    // read rate.name
                    rateName = rate.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The image comes from the model's URL rather than its code, unlike the currency item,
            // and uses loadImageCrypto.
            kz.ab.exchangerateuniversal.utils.BindingUtilsKt.loadImageCrypto(this.imgCrypto, rateUrlImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtChange, rateChange);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCode, rateCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtName, rateName);
        }
    }
}
