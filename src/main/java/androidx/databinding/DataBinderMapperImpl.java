package androidx.databinding;

/** What the databinding compiler writes into the app: DataBindingUtil instantiates this class. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zenbefen.android.mod_newsdetail.DataBinderMapperImpl());
    }
}
