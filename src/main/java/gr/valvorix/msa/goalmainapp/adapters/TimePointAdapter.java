/*
 * Binds a list of TimePoint entries to list rows, one row each, and reuses recycled row views. For
 * each row it sets the message text and picks an icon. When the entry's icon URL is empty, the
 * icon is a bundled image chosen by the entry's type; otherwise Picasso loads it from the URL. The
 * row also shows the entry's time of day.
 */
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
import gr.valvorix.msa.goalmainapp.entities.TimePoint;

import java.text.SimpleDateFormat;
import java.util.List;

public class TimePointAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept as given; getCount and getItem read it directly on every call.
     */
    private List<TimePoint> timeline;

    public TimePointAdapter(Context context, List<TimePoint> timeline) {
        this.context = context;
        this.timeline = timeline;
    }

    @Override
    public int getCount() {
        return timeline.size();
    }

    @Override
    public Object getItem(int position) {
        return timeline.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id does not stay with its entry when the list is
        // reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives with the previous entry's content, so every view in it is set
        // again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.timepoint_layout, parent, false);
        }

        TimePoint timePoint = (TimePoint) getItem(position);

        TextView message = convertView.findViewById(R.id.timepoint_message);
        TextView date = convertView.findViewById(R.id.timepoint_date);
        ImageView image = convertView.findViewById(R.id.timepoint_image);

        message.setText(timePoint.getMessage());

        // An empty URL selects a bundled icon; any other value is handed to Picasso, which loads
        // it into the image view.
        if (timePoint.getIconUrl().equals("")) {
            // The first two checks compare only a prefix, so any type beginning with "STEP" or
            // "FLOOR" matches. All later checks need an exact match, and the prefix checks run
            // first.
            if (timePoint.getType().substring(0, 4).equals("STEP")) {
                image.setImageResource(R.mipmap.ic_steps);
            } else if (timePoint.getType().substring(0, 5).equals("FLOOR")) {
                image.setImageResource(R.mipmap.ic_climb);
            } else if (timePoint.getType().equals("EXPENSES")) {
                image.setImageResource(R.mipmap.ic_expenses);
            } else if (timePoint.getType().equals("INCOME")) {
                image.setImageResource(R.mipmap.ic_income);
            } else if (timePoint.getType().equals("TASK CREATION")) {
                image.setImageResource(R.mipmap.ic_tasks);
            } else if (timePoint.getType().equals("TASK INVITATION")) {
                image.setImageResource(R.mipmap.ic_invitation);
            } else if (timePoint.getType().equals("TASK SUBSCRIPTION")) {
                image.setImageResource(R.mipmap.ic_ongoing);
            } else if (timePoint.getType().equals("TASK NO SUBSCRIBERS")) {
                image.setImageResource(R.mipmap.ic_task_no_subscribers);
            } else if (timePoint.getType().equals("TASK NO WINNERS")) {
                image.setImageResource(R.mipmap.ic_task_no_winners);
            } else if (timePoint.getType().equals("TASK WINNERS")) {
                image.setImageResource(R.mipmap.ic_achievements);
            }
        } else
            Picasso.get().load(timePoint.getIconUrl()).into(image);

        // getTimeInstance formats with the default locale and shows the time only, not the day.
        date.setText(SimpleDateFormat.getTimeInstance().format(timePoint.getTimestamp()));

        return convertView;
    }
}
