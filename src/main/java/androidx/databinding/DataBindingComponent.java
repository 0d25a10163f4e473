package androidx.databinding;

/** The app's binding component (the binding compiler generates it per app; the app has no adapters that need one). */
public interface DataBindingComponent {
}
