/*
 * Starts a drag on a long press. The pressed view itself is passed as local state so that the drop
 * handler can move it.
 */
package gr.valvorix.msa.goalmainapp.listeners;

import android.content.ClipData;
import android.view.View;

public class MyLongClickListener implements View.OnLongClickListener  {
    @Override
    public boolean onLongClick(View view) {
        ClipData data = ClipData.newPlainText("", "");
        MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(view);

        view.startDrag(data, shadowBuilder, view, 0);

        return true;
    }
}
