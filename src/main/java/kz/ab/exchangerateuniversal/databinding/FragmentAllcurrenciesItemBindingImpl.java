/*
 * Implements the currency item binding. The constructor locates the views, clears their binding
 * tags and marks everything dirty. setRate records the model and raises a dirty bit, and
 * executeBindings later copies the model's code, change and date into the views. mDirtyFlags,
 * guarded by synchronizing on this, is the shared state linking the setters with the deferred
 * binding pass that requestRebind schedules. Only imgCurrency, txtChange, txtCode and txtDate
 * receive data; the remaining views are exposed as references only.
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

public class FragmentAllcurrenciesItemBindingImpl extends FragmentAllcurrenciesItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.valView, 5);
        sViewsWithIds.put(R.id.view2, 6);
        sViewsWithIds.put(R.id.txtValue, 7);
        sViewsWithIds.put(R.id.imgIndex, 8);
        sViewsWithIds.put(R.id.txtName, 9);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    // bit 0 (0x1L): rate changed, bit 1 (0x2L): full rebind requested
    private long mDirtyFlags = -1L;

    public FragmentAllcurrenciesItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Ten slots cover indices 0 through 9: five views come from the id map and five are
        // tagged, including the root at 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentAllcurrenciesItemBindingImpl(DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is tracked, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[6]
            );
        // After mapBindings has used the binding tags to find these views, the tags are removed so
        // they no longer hold binding markers.
        this.imgCurrency.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtChange.setTag(null);
        this.txtCode.setTag(null);
        this.txtDate.setTag(null);
        setRootTag(root);
        // Starts with a pending full bind, so the views are filled even if setRate is never
        // called, in that case with null strings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns instead of ORing. Since both bits fall within the 0x3 mask that selects
            // the same full update, an overwritten rate bit loses nothing.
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
        // Returns true only for BR.rate and false for any other id. A value of the wrong type
        // makes the cast throw ClassCastException.
        if (BR.rate == variableId) {
            setRate((kz.ab.exchangerateuniversal.model.ExchangerateModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRate(@Nullable kz.ab.exchangerateuniversal.model.ExchangerateModel Rate) {
        // The field is set before the dirty bit, so the binding pass, which reads mRate after
        // taking the flags, sees the new model.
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
            // The flags are copied and reset under the lock, so a setRate that arrives while the
            // views are updating sets the bit again and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String rateCode = null;
        java.lang.String rateChange = null;
        java.lang.String rateDate = null;
        kz.ab.exchangerateuniversal.model.ExchangerateModel rate = mRate;

        // Either bit selects the full update: after setRate, 0x1 & 0x3 = 0x1; after invalidateAll,
        // 0x2 & 0x3 = 0x2; both are nonzero.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null rate all three strings stay null and are still written into the
                // views below, replacing whatever the row showed before.
                if (rate != null) {
                    // read rate.code
                    rateCode = rate.getCode();
                    // read rate.change
                    rateChange = rate.getChange();
                    // read rate.date
                    rateDate = rate.getDate();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The currency code doubles as the image argument for loadImage, so imgCurrency and
            // txtCode always derive from the same string.
            kz.ab.exchangerateuniversal.utils.BindingUtilsKt.loadImage(this.imgCurrency, rateCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtChange, rateChange);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCode, rateCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDate, rateDate);
        }
    }
}
