package androidx.databinding;

/**
 * What the data binding compiler generates for a module with no instance binding adapters (it is
 * not in the data binding runtime): the component type that DataBinderMapper's methods take.
 */
public interface DataBindingComponent {
}
