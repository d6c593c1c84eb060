// Library-package class the project imports but no recyclerview release has: a RecycledViewPool that
// several RecyclerViews (pager pages) share and that is never cleared when their adapters change or
// detach, so pooled holders survive page switches. It lives in RecyclerView's package to override
// the package-private onAdapterChanged hook.
package androidx.recyclerview.widget;

public class NoDetachRecycledViewPool extends RecyclerView.RecycledViewPool {

    /** Keeps the attach count but skips the clear that would follow the last detach. */
    @Override
    void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter, boolean compatibleWithPrevious) {
        if (oldAdapter != null) {
            detach();
        }
        if (newAdapter != null) {
            attach();
        }
    }
}
