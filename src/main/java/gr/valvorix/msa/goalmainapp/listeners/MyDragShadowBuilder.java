package gr.valvorix.msa.goalmainapp.listeners;

import android.view.View;

/**
 * The drag shadow of a card is the dragged card itself, drawn under the finger.
 */
public class MyDragShadowBuilder extends View.DragShadowBuilder {

    public MyDragShadowBuilder(View view) {
        super(view);
    }
}
