package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name at run time: it hands each layout on to the app's
 * mapper, which brings in the widgets module's mapper and the base adapters as its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.lornerel.rest.DataBinderMapperImpl());
  }
}
