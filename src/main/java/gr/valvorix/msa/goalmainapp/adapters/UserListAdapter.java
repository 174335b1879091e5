/*
 * Binds the users taking part in a task to list rows. Each row shows a name, a winner badge and a
 * coin reward. For tasks not completed manually it also shows a progress icon, a count and a bar.
 * The bar's fill comes from the task's winning metric: with a numeric target it is progress over
 * target, otherwise it is the user's share of the summed progress of every user in the list.
 */
package gr.valvorix.msa.goalmainapp.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.pojo.UserOfTask;
import gr.valvorix.msa.goalmainapp.pojo.WinningMetric;
import gr.valvorix.msa.goalmainapp.views.BarView;

import java.util.List;
import java.util.Locale;

public class UserListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The whole list is kept, not just the row's user, because each row's share-of-total bar needs
     * the progress of all users.
     */
    private List<UserOfTask> users;

    public UserListAdapter(Context context, List<UserOfTask> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_list_adapter_layout, parent, false);
        }

        UserOfTask userOfTask = users.get(position);

        TextView displayName = convertView.findViewById(R.id.user_name);
        displayName.setText(userOfTask.getDisplayName());

        // Only the current user, whose display name is "Me", is highlighted; a recycled row gets
        // the plain text colour back.
        if (userOfTask.getDisplayName().equals("Me"))
            displayName.setTextColor(ContextCompat.getColor(context, R.color.income_green));
        else
            displayName.setTextColor(ContextCompat.getColorStateList(context, android.R.color.primary_text_light));

        ImageView winner_ic = convertView.findViewById(R.id.winner_ic);
        // Visibility is set in both cases, so a recycled row never keeps another user's badge.
        if (userOfTask.isWinner())
            winner_ic.setVisibility(View.VISIBLE);
        else
            winner_ic.setVisibility(View.GONE);

        ImageView coin_ic = convertView.findViewById(R.id.coin_ic);
        TextView reward = convertView.findViewById(R.id.reward);
        // A reward of zero or less hides both the coin icon and the number. Positive rewards are
        // grouped in the default locale, so 1500 shows as "1,500" in an English locale.
        if (userOfTask.getReward() > 0) {
            coin_ic.setVisibility(View.VISIBLE);
            reward.setVisibility(View.VISIBLE);
            reward.setText(String.format(Locale.getDefault(), "%,d", userOfTask.getReward()));
        } else {
            coin_ic.setVisibility(View.GONE);
            reward.setVisibility(View.GONE);
        }

        ImageView progressIc = convertView.findViewById(R.id.progress_ic);
        TextView progress = convertView.findViewById(R.id.progress);
        BarView bar = convertView.findViewById(R.id.progress_bar);
        if (userOfTask.getTask() != null)
            if (userOfTask.getTask().getCompletion().equals("Manual")) {
                progressIc.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                bar.setVisibility(View.GONE);
            } else {
                // The winning metric is either "type#..." or a JSON object holding a type and a target.
                String metric = userOfTask.getTask().getWinningMetric();
                float target = 0f;
                if (metric.contains("#")) {
                    // Keeps only the type before the first '#', so "Steps#10000" gives "Steps". In
                    // this form the target stays 0, so the bar falls back to the share of the
                    // total.
                    metric = metric.substring(0, metric.indexOf('#'));
                } else if (metric.contains(",")) {
                    // Only a value containing a comma is parsed as JSON. A value with neither '#'
                    // nor ',' is used whole as the metric type.
                    WinningMetric wm = new Gson().fromJson(metric, WinningMetric.class);
                    if (wm != null) {
                        metric = wm.getType();
                        try {
                            // A target that is missing or not a number leaves the target at 0,
                            // which falls back to the share-of-total bar below.
                            target = Float.parseFloat(wm.getTarget());
                        } catch (NumberFormatException | NullPointerException ignored) {}
                    }
                }
                // metric can only be null here when the parsed JSON had no type, since a null
                // winning metric would already have failed at contains. In that case the progress
                // views are hidden.
                if (metric != null) {
                    progressIc.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.VISIBLE);
                    if (target > 0) {
                        // For example, a progress of 2500 against a target of 10000 sets the bar
                        // to 0.25.
                        bar.setBarValue(userOfTask.getProgress() / target);
                    } else {
                        // Without a target, show the share of the total progress of all users.
                        target = 0;
                        // The progress of the whole list is summed again for every row. With
                        // progresses 300 and 700, the row with 300 gets 300 / 1000 = 0.3.
                        for (UserOfTask uot : users) {
                            target += uot.getProgress();
                        }
                        if (target > 0) {
                            bar.setBarValue(userOfTask.getProgress() / target);
                        } else {
                            // When every user has zero progress, the bar is set to 0 rather than
                            // dividing by zero.
                            bar.setBarValue(0);
                        }
                    }
                    // The count shows the raw progress grouped in the default locale, whichever
                    // way the bar was scaled.
                    progress.setText(String.format(Locale.getDefault(), "%,d", userOfTask.getProgress()));

                    // A metric matching none of these cases leaves the icon image unchanged.
                    switch (metric) {
                        case "Steps":
                            progressIc.setImageResource(R.mipmap.ic_steps);
                            break;
                        case "Energy burned":
                            progressIc.setImageResource(R.mipmap.ic_energy);
                            break;
                        case "Active time":
                            progressIc.setImageResource(R.mipmap.ic_time);
                            break;
                        case "Altitude climbed":
                            progressIc.setImageResource(R.mipmap.ic_climb);
                            break;
                        case "Memory games":
                        case "Trivia games":
                        case "Reasoning games":
                            progressIc.setImageResource(R.mipmap.ic_games);
                            break;
                    }
                } else {
                    progressIc.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    bar.setVisibility(View.GONE);
                }
            }

        return convertView;
    }
}
