/*
 * Swaps two views when one is dropped onto another. The dragged view comes from the drag's local
 * state, and the target is the view this listener is attached to. Only ACTION_DROP does any work;
 * every other action returns true, so the target keeps receiving drag events.
 */
package gr.valvorix.msa.goalmainapp.listeners;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

public class MyDragListener implements View.OnDragListener {

    public MyDragListener() {
    }

    @Override
    public boolean onDrag(View v, DragEvent dragEvent) {
        switch(dragEvent.getAction()) {

            case DragEvent.ACTION_DROP:
                View view = (View) dragEvent.getLocalState();

                ViewGroup owner = (ViewGroup) view.getParent();
                ViewGroup container = (ViewGroup) v.getParent();

                // A drop onto a view with the same id is reported as handled and changes nothing.
                if (view.getId() == v.getId()) return true;

                // If the target has no parent, false reports the drop as not consumed.
                if (container == null) return false;

                int viewIndex = owner.indexOfChild(view);
                int containerIndex = container.indexOfChild(v);

                // Both views leave their parents first, because Android rejects adding a view that
                // still has a parent.
                owner.removeView(view);
                container.removeView(v);

                // swap the dragged view and the drop target, inserting at the lower index first
                if (containerIndex < viewIndex) {
                    // For example, in one container [a,b,c,d,e], dropping d on b removes both to
                    // get [a,c,e], then inserts d at 1 and b at 3, giving [a,d,c,b,e].
                    container.addView(view, containerIndex);
                    owner.addView(v, viewIndex);
                } else {
                    owner.addView(v, viewIndex);
                    container.addView(view, containerIndex);
                }
                return true;

        }
        return true;
    }
}
