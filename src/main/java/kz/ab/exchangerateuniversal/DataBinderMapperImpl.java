/*
 * Maps this module's layout resource ids and root-view tags to binding classes. getDataBinder
 * turns an R.layout id into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then
 * checks the root view's string tag against the expected one and builds the matching binding.
 * getLayoutId goes the other way, from tag string to R.layout id, through InnerLayoutIdLookup.
 * convertBrIdToString names the BR ids, and collectDependencies adds the base-adapters mapper so
 * its layouts are resolved as well. All tables are static, filled once and only read afterwards.
 */
package kz.ab.exchangerateuniversal;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kz.ab.exchangerateuniversal.databinding.FragmentAllcurrenciesItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentConverterBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentCryptoItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeCryptoItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeIbItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeRateGroupItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeRateItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeResourceItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentResourcesItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.ItemMainExchangerBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, and
     * getDataBinder treats 0 as a layout this mapper does not own. A new layout needs four things
     * to stay consistent: an unused positive value here, an entry in the lookup below, a case in
     * getDataBinder and a tag in InnerLayoutIdLookup.
     */
    private static final int LAYOUT_FRAGMENTALLCURRENCIESITEM = 1;
    private static final int LAYOUT_FRAGMENTCONVERTER = 2;
    private static final int LAYOUT_FRAGMENTCRYPTOITEM = 3;
    private static final int LAYOUT_FRAGMENTHOMECRYPTOITEM = 4;
    private static final int LAYOUT_FRAGMENTHOMEIBITEM = 5;
    private static final int LAYOUT_FRAGMENTHOMERATEGROUPITEM = 6;
    private static final int LAYOUT_FRAGMENTHOMERATEITEM = 7;
    private static final int LAYOUT_FRAGMENTHOMERESOURCEITEM = 8;
    private static final int LAYOUT_FRAGMENTRESOURCESITEM = 9;
    private static final int LAYOUT_ITEMMAINEXCHANGER = 10;

    /**
     * Keyed by R.layout id and valued by the constants above; the capacity of 10 matches the
     * number of entries.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_allcurrencies_item, LAYOUT_FRAGMENTALLCURRENCIESITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_converter, LAYOUT_FRAGMENTCONVERTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_crypto_item, LAYOUT_FRAGMENTCRYPTOITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_crypto_item, LAYOUT_FRAGMENTHOMECRYPTOITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_ib_item, LAYOUT_FRAGMENTHOMEIBITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_rate_group_item, LAYOUT_FRAGMENTHOMERATEGROUPITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_rate_item, LAYOUT_FRAGMENTHOMERATEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_resource_item, LAYOUT_FRAGMENTHOMERESOURCEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_resources_item, LAYOUT_FRAGMENTRESOURCESITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_main_exchanger, LAYOUT_ITEMMAINEXCHANGER);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: R.layout.fragment_converter gives 2 and reaches the LAYOUT_FRAGMENTCONVERTER
        // case. An id from any other module gives 0, so the method skips straight to returning
        // null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // A root view without a tag cannot be matched to any layout. The binding constructors
            // clear the tags of the views they bind, so a view passed here a second time also ends
            // in this exception.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_FRAGMENTALLCURRENCIESITEM: {
                    // equals is called on the literal, so a tag that is not this exact String
                    // fails the match and falls through to the IllegalArgumentException, whose
                    // message shows the tag received.
                    if ("layout/fragment_allcurrencies_item_0".equals(tag)) {
                        return new FragmentAllcurrenciesItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_allcurrencies_item is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTCONVERTER: {
                    if ("layout/fragment_converter_0".equals(tag)) {
                        return new FragmentConverterBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_converter is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTCRYPTOITEM: {
                    if ("layout/fragment_crypto_item_0".equals(tag)) {
                        return new FragmentCryptoItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_crypto_item is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTHOMECRYPTOITEM: {
                    if ("layout/fragment_home_crypto_item_0".equals(tag)) {
                        return new FragmentHomeCryptoItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_crypto_item is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTHOMEIBITEM: {
                    if ("layout/fragment_home_ib_item_0".equals(tag)) {
                        return new FragmentHomeIbItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_ib_item is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTHOMERATEGROUPITEM: {
                    if ("layout/fragment_home_rate_group_item_0".equals(tag)) {
                        return new FragmentHomeRateGroupItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_rate_group_item is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTHOMERATEITEM: {
                    if ("layout/fragment_home_rate_item_0".equals(tag)) {
                        return new FragmentHomeRateItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_rate_item is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTHOMERESOURCEITEM: {
                    if ("layout/fragment_home_resource_item_0".equals(tag)) {
                        return new FragmentHomeResourceItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_resource_item is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTRESOURCESITEM: {
                    if ("layout/fragment_resources_item_0".equals(tag)) {
                        return new FragmentResourcesItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_resources_item is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMMAINEXCHANGER: {
                    if ("layout/item_main_exchanger_0".equals(tag)) {
                        return new ItemMainExchangerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_main_exchanger is invalid. Received: " + tag);
                }
            }
        }
        // Null means this mapper does not own the layout, which lets a caller holding several
        // mappers, such as MergedDataBinderMapper, try the next one.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of these layouts is handled as a multi-root layout, so every layout id yields null
        // here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null and unknown tags both map to 0, the same value that means "not found" in
        // INTERNAL_LAYOUT_ID_LOOKUP, so callers have a single not-found value.
        if (tag == null) {
            return 0;
        }
        // Example: "layout/fragment_home_ib_item_0" returns R.layout.fragment_home_ib_item. The
        // Integer is unboxed only after the null check, so a tag from another module returns 0
        // rather than throwing.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id missing from InnerBrLookup: 0 gives "_all", 1
        // gives "rate" and 2 gives null.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Builds a new list and a new base-adapters mapper on every call; capacity 1 fits the
        // single dependency.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Kept in a nested class so the JVM builds this table only when convertBrIdToString first
     * touches it, not when the mapper class loads.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            // Keys are read from BR, so renumbering a BR id needs no change here. A new BR id
            // needs a new entry, or it converts to null.
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.rate, "rate");
        }
    }

    /**
     * The reverse of INTERNAL_LAYOUT_ID_LOOKUP, also built lazily, on the first getLayoutId call.
     * It is keyed by the exact tag strings that getDataBinder checks, so a tag changed in one
     * place must change in the other or the two methods disagree.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

        static {
            sKeys.put("layout/fragment_allcurrencies_item_0", R.layout.fragment_allcurrencies_item);
            sKeys.put("layout/fragment_converter_0", R.layout.fragment_converter);
            sKeys.put("layout/fragment_crypto_item_0", R.layout.fragment_crypto_item);
            sKeys.put("layout/fragment_home_crypto_item_0", R.layout.fragment_home_crypto_item);
            sKeys.put("layout/fragment_home_ib_item_0", R.layout.fragment_home_ib_item);
            sKeys.put("layout/fragment_home_rate_group_item_0", R.layout.fragment_home_rate_group_item);
            sKeys.put("layout/fragment_home_rate_item_0", R.layout.fragment_home_rate_item);
            sKeys.put("layout/fragment_home_resource_item_0", R.layout.fragment_home_resource_item);
            sKeys.put("layout/fragment_resources_item_0", R.layout.fragment_resources_item);
            sKeys.put("layout/item_main_exchanger_0", R.layout.item_main_exchanger);
        }
    }
}
