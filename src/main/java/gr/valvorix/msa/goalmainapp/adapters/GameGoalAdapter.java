package gr.valvorix.msa.goalmainapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.pojo.GameGoalProgress;

import java.util.List;
import java.util.Locale;

/**
 * Class GameGoalAdapter that extends BaseAdapter is used to represent user's performance and
 * progress in the context of each game type. Each game type has a weekly score and a weekly goal,
 * along with total games played that weekly score concerns.
 */

public class GameGoalAdapter extends BaseAdapter {

    private Context context;
    private List<GameGoalProgress> gameGoals;

    /**
     * The list is held by reference, so a caller that changes it must call notifyDataSetChanged
     * before the grid shows the change.
     */
    public GameGoalAdapter(Context context, List<GameGoalProgress> gameGoals) {
        this.context = context;
        this.gameGoals = gameGoals;
    }

    @Override
    public int getCount() {
        return gameGoals.size();
    }

    @Override
    public Object getItem(int i) {
        return gameGoals.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is just the row position, so ids are not stable when the list is reordered
        // or items are removed.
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
                    R.layout.game_goals_constraint_layout, parent, false);
        }

        // Score and goal use Locale.US grouping, so 12345 shows as "12,345" and the goal as "/
        // 12,345". The games count uses the number_of_games string resource as its format pattern.
        GameGoalProgress item = (GameGoalProgress) getItem(position);

        ((TextView) view.findViewById(R.id.game_type)).setText(item.getType());
        ((TextView) view.findViewById(R.id.weekly_score))
                .setText(String.format(Locale.US, "%,d", item.getWeeklyScore()));
        ((TextView) view.findViewById(R.id.weekly_goal))
                .setText(String.format(Locale.US, "/ %,d", item.getWeeklyGoal()));
        ((TextView) view.findViewById(R.id.number_of_games)).setText(String.format(Locale.US,
                context.getString(R.string.number_of_games), item.getNumberOfGames()));

        return view;
    }
}
