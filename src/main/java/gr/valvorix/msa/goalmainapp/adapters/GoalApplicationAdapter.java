package gr.valvorix.msa.goalmainapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.entities.GoalApplication;

import java.util.List;

/**
 * Class GoalApplicationAdapter that extends BaseAdapter is used to initialise each
 * GoalApplication to be shown in a grid.
 */

public class GoalApplicationAdapter extends BaseAdapter {

    private List<GoalApplication> items;
    private Context context;

    public GoalApplicationAdapter(Context context, List<GoalApplication> items) {
        this.context = context;
        // The list is held by reference, so changes to it appear only after notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is the row position, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // (Re)use the convertView if not null,
        // else inflate the new row view
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            view = inflater.inflate(
                    R.layout.goalapplication_layout, parent, false);
        }

        GoalApplication item = (GoalApplication) getItem(position);

        TextView txtName = view.findViewById(R.id.app_name);
        TextView txtType = view.findViewById(R.id.app_type);
        TextView txtDescription = view.findViewById(R.id.app_description);
        ImageView imageView = view.findViewById(R.id.item_image);

        // Picasso is skipped when the URL is empty, because Picasso rejects an empty path. In that
        // case the image view is cleared, so a recycled row shows no other app's icon.
        if (!item.getIconUrl().equals("")) {
            Picasso.get().load(item.getIconUrl()).into(imageView);
        } else {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }

        txtName.setText(item.getName());
        txtType.setText(item.getType());
        txtDescription.setText(item.getDescription());

        return view;
    }
}
