/*
 * Keeps a resources list row in step with its ResourcesModel. Construction finds the five views
 * and marks the row dirty, and setRate stores the model, sets bit 0x1 and schedules a pass.
 * executeBindings then copies name and change into their text views. The date the model carries is
 * never shown by this row.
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

/**
 * Binds name and change from the commodity. The value view and the change arrow are only
 * looked up.
 */
public class FragmentResourcesItemBindingImpl extends FragmentResourcesItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txtValue, 3);
        sViewsWithIds.put(R.id.imgIndex, 4);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    // bit 0 (0x1L): rate changed, bit 1 (0x2L): full rebind requested
    private long mDirtyFlags = -1L;

    public FragmentResourcesItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Five slots: 0 the RelativeLayout, 1 txtName, 2 txtChange, then txtValue at 3 and
        // imgIndex at 4 through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentResourcesItemBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtChange.setTag(null);
        this.txtName.setTag(null);
        setRootTag(root);
        // Leaves the flags at 0x2, so the first pass runs and writes null texts if no rate was
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.rate is accepted; other ids return false, and a value of another type fails the
        // cast.
        if (BR.rate == variableId) {
            setRate((kz.ab.exchangerateuniversal.model.ResourcesModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRate(@Nullable kz.ab.exchangerateuniversal.model.ResourcesModel Rate) {
        this.mRate = Rate;
        synchronized(this) {
            // OR-ing keeps a pending 0x2 from invalidateAll, so both requests are served by one
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.rate);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so editing the model's properties in place leaves the
        // row stale until setRate or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags together means a setRate during the pass is kept for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String rateName = null;
        java.lang.String rateChange = null;
        kz.ab.exchangerateuniversal.model.ResourcesModel rate = mRate;

        if ((dirtyFlags & 0x3L) != 0) {

                if (rate != null) {
                    // read rate.name
                    rateName = rate.getName();
                    // read rate.change
                    rateChange = rate.getChange();
                }
        }
        // 0x3 covers both bits; a null rate leaves both strings null, clearing the views.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtChange, rateChange);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtName, rateName);
        }
    }
}
