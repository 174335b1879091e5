/*
 * Turns each Task in the list given at construction into one list row: getView reuses a recycled
 * row or inflates a new one, then writes the task's description, start time, a creator label built
 * from up to three name parts, and an icon chosen from the task's winning metric. The list is held
 * as given and read by position, so getCount, getItem and getView all follow its current contents.
 */
package gr.valvorix.msa.goalmainapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.Task;
import gr.valvorix.msa.goalmainapp.pojo.WinningMetric;

import java.util.Date;
import java.util.List;

/**
 * Class TasksAdapter that extends BaseAdapter is used to create and initialize each task available
 * to the user. Each task has a starting date and time, creator, description and a winning metric
 * (which can be described through the corresponding icon).
 */

public class TasksAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater when a row has to be inflated.
     */
    private Context context;
    private List<Task> taskList;

    public TasksAdapter(Context context, List<Task> taskList) {
        this.context = context;
        this.taskList = taskList;
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Object getItem(int i) { return taskList.get(i); }

    /**
     * The id is just the row position, so it changes for a task when tasks before it are added or
     * removed.
     */
    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // (Re)use the rowView if not null,
        // else inflate the new row view
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // while leaving the list to attach it.
            rowView = inflater.inflate(
                    R.layout.tasks_constraint_layout, parent, false);
        }

        // The start time is formatted one millisecond after the stored value, e.g. a stored 1000
        // ms is passed on as 1001 ms.
        Task item = (Task) getItem(position);
        ((TextView) rowView.findViewById(R.id.task_description)).setText(item.getDescription());
        ((TextView) rowView.findViewById(R.id.task_date))
                .setText(Utils.humanReadable(new Date(item.getStartDateTime().getTime() + 1)));

        TextView txtCreator = rowView.findViewById(R.id.task_creator);

        // The creator label is built in three passes from first name, nickname and last name,
        // skipping any part that is null or empty: "First", "Nick", "Last" give "First (Nick)
        // Last"; with no first name the result is "Nick Last"; only a last name gives "Last"; all
        // missing gives an empty label.
        String creator = item.getCreatorFirstName() != null ? item.getCreatorFirstName() : "";
        creator = (item.getCreatorNickName() == null || item.getCreatorNickName().equals("")) ? creator :
                (creator.equals("") ? item.getCreatorNickName() : creator + " (" + item.getCreatorNickName() + ")");
        creator = (item.getCreatorLastName() == null || item.getCreatorLastName().equals("")) ? creator :
                (creator.equals("") ? item.getCreatorLastName() : creator + " " + item.getCreatorLastName());

        // Labels longer than 30 characters are cut to their first 30, with no ellipsis added.
        if (creator.length() > 30)
            txtCreator.setText(creator.substring(0, 30));
        else
            txtCreator.setText(creator);

        ImageView imageView = rowView.findViewById(R.id.task_image);

        // Plain metric names map straight to an icon, and the three game kinds share one icon.
        // Every branch below sets an image, so a reused row never keeps the icon of the task it
        // showed before.
        switch (item.getWinningMetric()) {
            case "Steps":
                imageView.setImageResource(R.mipmap.ic_steps);
                break;
            case "Energy burned":
                imageView.setImageResource(R.mipmap.ic_energy);
                break;
            case "Active time":
                imageView.setImageResource(R.mipmap.ic_time);
                break;
            case "Altitude climbed":
                imageView.setImageResource(R.mipmap.ic_climb);
                break;
            case "Memory games":
            case "Trivia games":
            case "Reasoning games":
                imageView.setImageResource(R.mipmap.ic_games);
                break;
            default:
                // A metric containing a comma is a JSON-encoded WinningMetric
                if (item.getWinningMetric().contains(",")) {
                    // Only the type field of the parsed WinningMetric is used, with the same
                    // mapping as the plain names above; a null result or a missing type falls back
                    // to the generic task icon.
                    WinningMetric winningMetric = new Gson().fromJson(
                            item.getWinningMetric(), WinningMetric.class);

                    if (winningMetric != null && winningMetric.getType() != null) {
                        switch (winningMetric.getType()) {
                            case "Steps":
                                imageView.setImageResource(R.mipmap.ic_steps);
                                break;
                            case "Energy burned":
                                imageView.setImageResource(R.mipmap.ic_energy);
                                break;
                            case "Active time":
                                imageView.setImageResource(R.mipmap.ic_time);
                                break;
                            case "Altitude climbed":
                                imageView.setImageResource(R.mipmap.ic_climb);
                                break;
                            case "Memory games":
                            case "Trivia games":
                            case "Reasoning games":
                                imageView.setImageResource(R.mipmap.ic_games);
                                break;
                            default:
                                imageView.setImageResource(R.mipmap.ic_tasks);
                        }
                    }
                    else {
                        imageView.setImageResource(R.mipmap.ic_tasks);
                    }
                } else {
                    // A name that matches no case and has no comma gets the generic task icon.
                    imageView.setImageResource(R.mipmap.ic_tasks);
                }
        }

        return rowView;
    }
}
