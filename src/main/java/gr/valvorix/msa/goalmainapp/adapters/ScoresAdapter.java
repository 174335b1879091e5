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
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.GameScore;
import gr.valvorix.msa.goalmainapp.entities.GoalApplication;

import java.util.List;
import java.util.Locale;

/**
 * Class ScoresAdapter that extends BaseAdapter is used to represent the scores a user has gained
 * up to the present moment.
 */

public class ScoresAdapter extends BaseAdapter {

    private Context context;
    private List<GameScore> scoresList;

    public ScoresAdapter(Context context, List<GameScore> scoresList) {
        this.context = context;
        // The list is held by reference, so changes to it appear only after notifyDataSetChanged.
        this.scoresList = scoresList;
    }

    @Override
    public int getCount() {
        return scoresList.size();
    }

    @Override
    public Object getItem(int i) {
        return scoresList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // (Re)use the rowView if not null,
        // else inflate the new row view
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            view = inflater.inflate(
                    R.layout.scores_constraint_layout, parent, false);
        }

        // The score is shown as its absolute value with Locale.US grouping, so -1500 and 1500 both
        // display as "1,500".
        GameScore item = (GameScore) getItem(position);

        ((TextView) view.findViewById(R.id.score)).setText(String.format(Locale.US, "%,d",
                Math.abs(item.getScore())));

        TextView txtGameName = view.findViewById(R.id.game_name);
        // Both the name and the icon come from the game this score is related to. A null one
        // clears what the reused row showed.
        GoalApplication gameApp = item.getGoalApplication().getTarget();
        String gameName = gameApp.getName();

        if (gameName != null) {
            txtGameName.setText(gameName);
        } else {
            txtGameName.setText("");
        }

        ((TextView) view.findViewById(R.id.score_date))
                .setText(Utils.humanReadable(item.getTimestamp()));

        ImageView gameIcon = view.findViewById(R.id.item_image);
        String iconUrl = gameApp.getIconUrl();

        if (iconUrl != null) {
            Picasso.get().load(iconUrl).into(gameIcon);
        } else {
            Picasso.get().cancelRequest(gameIcon);
            gameIcon.setImageDrawable(null);
        }

        return view;
    }
}
