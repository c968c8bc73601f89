// Stand-in for the data binding runtime's component type (the runtime AAR is not on Maven Central).
package androidx.databinding;

public interface DataBindingComponent {
}
