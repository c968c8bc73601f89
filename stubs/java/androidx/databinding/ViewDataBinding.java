// Stand-in for the data binding runtime's binding base class (the runtime AAR is not on Maven Central).
// The app's mappers bind no layouts, so no binding is ever made.
package androidx.databinding;

public abstract class ViewDataBinding {
}
