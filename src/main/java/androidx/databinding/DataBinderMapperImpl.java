package androidx.databinding;

/** The app-wide mapper that DataBindingUtil loads by name: the mappers of the app's modules. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zenbefen.android.mod_home.DataBinderMapperImpl());
    addMapper(new com.zenbefen.android.mod_newsdetail.DataBinderMapperImpl());
    addMapper(new com.zenbefen.android.comp_scan.DataBinderMapperImpl());
  }
}
