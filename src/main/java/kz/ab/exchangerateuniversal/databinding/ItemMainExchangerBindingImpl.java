/*
 * Keeps an exchanger card's name in step with its ExchangersModel. Construction locates twelve
 * views and marks the card dirty. setRate stores the model, sets bit 0x1 and schedules a pass, and
 * executeBindings writes rate.name into txtExchangerName. Nothing here reads url, time, contacts
 * or the currency list, so the quotes and logo change only when the caller sets them.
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

/**
 * Binds the exchanger's name. The logo and the buy/sell rows are only looked up; the adapter
 * fills them.
 */
public class ItemMainExchangerBindingImpl extends ItemMainExchangerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgExchanger, 2);
        sViewsWithIds.put(R.id.usdView, 3);
        sViewsWithIds.put(R.id.txtBuyUSD, 4);
        sViewsWithIds.put(R.id.txtSellUSD, 5);
        sViewsWithIds.put(R.id.eurView, 6);
        sViewsWithIds.put(R.id.txtBuyEUR, 7);
        sViewsWithIds.put(R.id.txtSellEUR, 8);
        sViewsWithIds.put(R.id.rubView, 9);
        sViewsWithIds.put(R.id.txtBuyRUB, 10);
        sViewsWithIds.put(R.id.txtSellRUB, 11);
    }

    @NonNull
    private final CardView mboundView0;

    // bit 0 (0x1L): rate changed, bit 1 (0x2L): full rebind requested
    private long mDirtyFlags = -1L;

    public ItemMainExchangerBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Twelve slots: 0 the card, 1 txtExchangerName, and 2 to 11 the views listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemMainExchangerBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Arguments follow the base constructor's alphabetical order, so slot numbers jump:
        // eurView comes first from slot 6, usdView last from slot 3.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.txtExchangerName.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2 so the first pass runs even before setRate; the name then shows
        // empty.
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
        // Other ids return false; a value that is not an ExchangersModel throws
        // ClassCastException.
        if (BR.rate == variableId) {
            setRate((kz.ab.exchangerateuniversal.model.ExchangersModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRate(@Nullable kz.ab.exchangerateuniversal.model.ExchangersModel Rate) {
        this.mRate = Rate;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.rate);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The model is not observable, so changing its name after setRate does not reach the view
        // until setRate is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing together means a setRate during the pass leaves its bit for a later
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String rateName = null;
        kz.ab.exchangerateuniversal.model.ExchangersModel rate = mRate;

        // Example: setRate on a fresh binding turns 0x2 into 0x3; masked with 0x3 that is nonzero,
        // so the name is read, or stays null if rate is null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (rate != null) {
                    // read rate.name
                    rateName = rate.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtExchangerName, rateName);
        }
    }
}
