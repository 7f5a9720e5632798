package androidx.databinding;

/**
 * Empty: the app has no instance binding adapters.
 */
public interface DataBindingComponent {
}
