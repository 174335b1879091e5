/*
 * Binds each Task in a list to a RecyclerView row and marks what the given user earned from it.
 * onCreateViewHolder inflates a row, caches its child views in a ViewHolder and forwards row
 * clicks to the listener set through setClickListener; onBindViewHolder then fills the
 * description, start time, creator label and metric icon, and, from the task's comma-separated
 * winner and prize lists, a winner badge and a coin reward. The same user is matched against the
 * winners on every bind.
 */
package gr.valvorix.msa.goalmainapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.Task;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.pojo.WinningMetric;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Class TasksRecyclerAdapter that extends RecyclerView.Adapter is used to create and initialize
 * each task available to the user. Each task has a starting date and time, creator, description,
 * winning metric (which can be described through the corresponding icon) and a reward score.
 */

public class TasksRecyclerAdapter
        extends RecyclerView.Adapter<TasksRecyclerAdapter.ViewHolder> {

    private List<Task> tasks;
    /**
     * Receives every row click; rows forward to it without a null check, so setClickListener has
     * to be called before a row can be tapped.
     */
    private View.OnClickListener clickListener;

    /**
     * Only its id is read, to find this user among each task's winners.
     */
    private User user;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TasksRecyclerAdapter(List<Task> tasks, User user) {
        this.tasks = tasks;
        this.user = user;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View rowView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tasks_recycler_layout, viewGroup, false);

        // A row view is created once per holder and then rebound to many positions, so the click
        // forwarding is attached here rather than on every bind.
        ViewHolder viewHolder = new ViewHolder(rowView);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the row view itself; the id of the task shown is kept as a tag
                // on the description view during binding.
                clickListener.onClick(view);
            }
        });

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // retrieve the ViewHolder and populate with appropriate content.
        Task item = tasks.get(position);
        // Winners and prizes are comma-separated lists matched by index: winners "u1,u2,u3" with
        // prizes "100,50,20" give user u2 a prize of 50.
        String[] winners = item.getWinners().split(",");
        String[] prizes = item.getPrizes().split(",");

        // Only the first listed winner gets the winner badge, e.g. u1 in the example above.
        if (winners[0].equals(user.getUserId()))
            holder.winnerIcon.setVisibility(View.VISIBLE);
        else
            holder.winnerIcon.setVisibility(View.GONE);

        // -1 means no prize, so a listed prize of -1 looks the same as none; if the user id occurs
        // more than once, the prize at the last matching index is kept.
        int prize = -1;

        for (int i=0; i < winners.length; i++) {
            if (winners[i].equals(user.getUserId())) {
                // prizes must have an entry at each index where the user appears in winners, and
                // that entry must parse as an int.
                prize = Integer.parseInt(prizes[i]);
            }
        }

        // Both branches set visibility, so a recycled holder never keeps a reward from an earlier
        // task. The "%,d" format groups thousands, so 1500 shows as "1,500".
        if (prize != -1) {
            holder.coinIcon.setVisibility(View.VISIBLE);
            holder.reward.setVisibility(View.VISIBLE);
            holder.reward.setText(String.format(Locale.US, "%,d", prize));
        }
        else {
            holder.coinIcon.setVisibility(View.GONE);
            holder.reward.setVisibility(View.GONE);
        }
        holder.description.setText(item.getDescription());
        // The task id is the only task data kept on the row for later lookup, here as a tag on the
        // description view.
        holder.description.setTag(item.getTaskId());
        // As in TasksAdapter, the start shown is one millisecond after the stored one, e.g. 1000
        // ms is formatted as 1001 ms.
        holder.startDate.setText(Utils.humanReadable(new Date(item.getStartDateTime().getTime() + 1)));

        // Same three-pass creator label as in TasksAdapter: first name, then "(nickname)", then
        // last name, each skipped when null or empty; a nickname alone gives just "Nick".
        String creator = item.getCreatorFirstName() != null ? item.getCreatorFirstName() : "";

        creator = (item.getCreatorNickName() == null || item.getCreatorNickName().equals("")) ? creator :
                (creator.equals("") ? item.getCreatorNickName() : creator + " (" + item.getCreatorNickName() + ")");
        creator = (item.getCreatorLastName() == null || item.getCreatorLastName().equals("")) ? creator :
                (creator.equals("") ? item.getCreatorLastName() : creator + " " + item.getCreatorLastName());

        // Cut to the first 30 characters, with no ellipsis.
        if (creator.length() > 30)
            holder.creator.setText(creator.substring(0, 30));
        else
            holder.creator.setText(creator);

        // Every branch of this choice sets an image, so a recycled holder always gets the icon of
        // its new task.
        switch (item.getWinningMetric()) {
            case "Steps":
                holder.icon.setImageResource(R.mipmap.ic_steps);
                break;
            case "Energy burned":
                holder.icon.setImageResource(R.mipmap.ic_energy);
                break;
            case "Active time":
                holder.icon.setImageResource(R.mipmap.ic_time);
                break;
            case "Altitude climbed":
                holder.icon.setImageResource(R.mipmap.ic_climb);
                break;
            case "Memory games":
            case "Trivia games":
            case "Reasoning games":
                holder.icon.setImageResource(R.mipmap.ic_games);
                break;
            default:
                // A metric containing a comma is a JSON-encoded WinningMetric
                if (item.getWinningMetric().contains(",")) {
                    // A metric containing a comma is parsed as JSON and only its type field is
                    // mapped, as in the plain cases; a null result or a missing type gives the
                    // generic task icon.
                    WinningMetric winningMetric = new Gson().fromJson(
                            item.getWinningMetric(), WinningMetric.class);

                    if (winningMetric != null && winningMetric.getType() != null) {
                        switch (winningMetric.getType()) {
                            case "Steps":
                                holder.icon.setImageResource(R.mipmap.ic_steps);
                                break;
                            case "Energy burned":
                                holder.icon.setImageResource(R.mipmap.ic_energy);
                                break;
                            case "Active time":
                                holder.icon.setImageResource(R.mipmap.ic_time);
                                break;
                            case "Altitude climbed":
                                holder.icon.setImageResource(R.mipmap.ic_climb);
                                break;
                            case "Memory games":
                            case "Trivia games":
                            case "Reasoning games":
                                holder.icon.setImageResource(R.mipmap.ic_games);
                                break;
                            default:
                                holder.icon.setImageResource(R.mipmap.ic_tasks);
                        }
                    }
                    else {
                        holder.icon.setImageResource(R.mipmap.ic_tasks);
                    }
                }
                else {
                    holder.icon.setImageResource(R.mipmap.ic_tasks);
                }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which the adapter holds by
        // reference.
        return tasks.size();
    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom viewholder)
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView description;
        TextView startDate;
        TextView creator;
        ImageView icon;
        ImageView winnerIcon;
        ImageView coinIcon;
        TextView reward;

        /**
         * Child views are looked up once per inflated row here and reused on every later bind of
         * this holder.
         */
        ViewHolder(View view) {
            super(view);

            description = view.findViewById(R.id.task_description);
            startDate = view.findViewById(R.id.task_date);
            creator = view.findViewById(R.id.task_creator);
            icon = view.findViewById(R.id.task_image);
            winnerIcon = view.findViewById(R.id.winner_image);
            coinIcon = view.findViewById(R.id.coin_image);
            reward = view.findViewById(R.id.reward);
        }
    }
}
