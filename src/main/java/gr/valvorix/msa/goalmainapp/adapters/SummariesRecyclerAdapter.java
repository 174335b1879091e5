package gr.valvorix.msa.goalmainapp.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.pojo.SummaryItem;

import java.util.Date;
import java.util.List;

/**
 * Class SummariesRecyclerAdapter that extends RecyclerView.Adapter is used to represent summary
 * information to user. Each individual item includes the date (either the day, week or month under
 * consideration), the value, the target or goal (if one is set) and a comparison between the value
 * and the goal or the previous period.
 */

public class SummariesRecyclerAdapter
        extends RecyclerView.Adapter<SummariesRecyclerAdapter.ViewHolder> {

    private List<SummaryItem> summaryData;
    private Context context;
    private String type;

    /**
     * Public constructor that is called when making a new instance. All required fields are
     * initialized here.
     *
     * @param summaryData List used to initialize and populate the adapter.
     * @param type Type of summary data being shown.
     * @param context Context used to resolve colors.
     */
    public SummariesRecyclerAdapter(List<SummaryItem> summaryData, String type, Context context) {
        this.summaryData = summaryData;
        this.type = type;
        this.context = context;
    }

    /**
     * Method that changes the type of summary data being shown.
     *
     * @param type Type of summary data being shown.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * An inner static holder class that is used to cache all the views for an adapter item and is
     * then reused as the user scrolls through the list. Implements ViewHolder class by caching the
     * views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView valueView;
        private TextView goalView;
        private TextView dateView;
        private TextView deltaView;
        private ImageView upDownView;
        private TextView outOfView;

        /**
         * Public constructor that is called when making a new instance. All required fields are
         * initialized and populated here.
         *
         * @param itemView A view that describes the item.
         */
        ViewHolder(View itemView) {
            super(itemView);

            valueView = itemView.findViewById(R.id.value);
            goalView = itemView.findViewById(R.id.goal);
            dateView = itemView.findViewById(R.id.date);
            deltaView = itemView.findViewById(R.id.delta);
            upDownView = itemView.findViewById(R.id.up_down);
            outOfView = itemView.findViewById(R.id.out_of);
        }
    }

    @Override
    public SummariesRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_summaries, parent, false);

        // Return the ViewHolder
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Delta is the change from the previous period, so value minus delta is that period's
        // value. It is the baseline for every percentage below.
        SummaryItem summaryItem = summaryData.get(position);

        holder.valueView.setText(Utils.formatDecimal(summaryItem.getValue(), 0));

        // A goal of zero or less means no goal is set. The goal is red while it is above the value
        // and green once the value reaches it. Visibility is set in both branches because holders
        // are recycled.
        if (summaryItem.getGoal() > 0) {
            holder.goalView.setVisibility(View.VISIBLE);
            holder.outOfView.setVisibility(View.VISIBLE);

            holder.goalView.setText(Utils.formatDecimal(summaryItem.getGoal(), 0));

            if (summaryItem.getGoal() > summaryItem.getValue()) {
                holder.goalView.setTextColor(
                        ContextCompat.getColor(context, R.color.expense_red));
            } else {
                holder.goalView.setTextColor(
                        ContextCompat.getColor(context, R.color.income_green));
            }
        } else {
            holder.goalView.setVisibility(View.GONE);
            holder.outOfView.setVisibility(View.GONE);
        }

        // The Today check below matches this text case-insensitively, so it depends on the exact
        // word humanReadableToday returns for the current day.
        String date = Utils.humanReadableToday(summaryItem.getDate());

        holder.dateView.setText(date);

        float projectedValue;

        if (date.equalsIgnoreCase("Today")) {
            Date now = new Date();
            // This is the time elapsed since midnight. For example, a value of 3000 at 06:00 gives
            // 6 hours and a projection of 3000 * 24 / 6 = 12000.
            long period_ms = now.getTime() - Utils.beginningOfDay(now).getTime();
            // Extrapolate today's value so far to a full day
            projectedValue = summaryItem.getValue() * 24
                    * DateUtils.HOUR_IN_MILLIS / period_ms;

            // Dashes are shown when the baseline is zero, which also avoids dividing by it. They
            // are also shown before noon (DAY/24*12 is 12 hours) while the value is under a tenth
            // of the goal. For example, a goal of 10000 with 800 at 09:00 shows dashes.
            if ((summaryItem.getValue() - summaryItem.getDelta()) == 0
                    || (summaryItem.getValue() < summaryItem.getGoal() / 10f
                    && period_ms < DateUtils.DAY_IN_MILLIS / 24 * 12)) {
                holder.upDownView.setVisibility(View.INVISIBLE);
                holder.deltaView.setText("---");
                holder.deltaView.setTextColor(ContextCompat.getColor(
                        context, R.color.active_option));
            } else {
                holder.upDownView.setVisibility(View.VISIBLE);
                // This is the projected change against the baseline, to one decimal place. For
                // example, a projection of 12000 against 10000 shows "20.0%".
                holder.deltaView.setText(Utils.formatDecimal(Math.abs(projectedValue
                                - (summaryItem.getValue() - summaryItem.getDelta()))
                                / (summaryItem.getValue() - summaryItem.getDelta())
                                * 100
                        , 1) + "%");

                // A down arrow in red means the full-day projection falls short of the previous
                // period.
                if (projectedValue < summaryItem.getValue() - summaryItem.getDelta()) {
                    holder.deltaView.setTextColor(ContextCompat.getColor(context,
                            R.color.expense_red));
                    holder.upDownView.setImageResource(R.drawable.ic_arrow_drop_down);
                } else {
                    holder.deltaView.setTextColor(ContextCompat.getColor(context,
                            R.color.income_green));
                    holder.upDownView.setImageResource(R.drawable.ic_arrow_drop_up);
                }
            }
        } else {
            // A zero baseline would divide by zero, so dashes are shown in the neutral
            // active_option color instead.
            if ((summaryItem.getValue() - summaryItem.getDelta()) == 0) {
                holder.upDownView.setVisibility(View.INVISIBLE);
                holder.deltaView.setText("---");
                holder.deltaView.setTextColor(ContextCompat.getColor(
                        context, R.color.active_option));
            } else {
                holder.upDownView.setVisibility(View.VISIBLE);
                // This is the percentage change to one decimal place. For example, a value of 1200
                // with delta 200 gives a baseline of 1000 and "20.0%".
                holder.deltaView.setText(Utils.formatDecimal(
                        Math.abs(summaryItem.getDelta())
                                / (summaryItem.getValue() - summaryItem.getDelta())
                                * 100, 1) + "%");

                // The sign of delta alone picks the arrow and color. A delta of zero counts as up.
                if (summaryItem.getDelta() < 0) {
                    holder.deltaView.setTextColor(ContextCompat.getColor(context,
                            R.color.expense_red));
                    holder.upDownView.setImageResource(R.drawable.ic_arrow_drop_down);
                } else {
                    holder.deltaView.setTextColor(ContextCompat.getColor(context,
                            R.color.income_green));
                    holder.upDownView.setImageResource(R.drawable.ic_arrow_drop_up);
                }
            }
        }
    }

    @Override
    public int getItemCount() { return summaryData.size(); }
}
