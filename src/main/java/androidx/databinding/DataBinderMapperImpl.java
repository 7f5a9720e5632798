/*
 * Adds this app module's binding mapper to the merged mapper when it is constructed.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new kz.ab.exchangerateuniversal.DataBinderMapperImpl());
    }
}
