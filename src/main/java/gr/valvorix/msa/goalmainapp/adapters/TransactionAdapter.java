/*
 * Binds a list of coin transactions to list rows, showing each amount without its sign, the reason
 * and a readable date. The sign is shown by colour instead: the amount and reason are red for
 * spending and green otherwise.
 */
package gr.valvorix.msa.goalmainapp.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.CoinTransaction;

import java.util.List;
import java.util.Locale;

public class TransactionAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept as given; getCount and getItem read it directly on every call.
     */
    private List<CoinTransaction> coinTransactions;

    public TransactionAdapter(Context context, List<CoinTransaction> coinTransactions) {
        this.context = context;
        this.coinTransactions = coinTransactions;
    }

    @Override
    public int getCount() {
        return coinTransactions.size();
    }

    @Override
    public Object getItem(int position) {
        return coinTransactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the previous transaction's text and colours until they are all set
        // again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.transaction_constraint_layout, parent, false);
        }

        CoinTransaction coinTransaction = (CoinTransaction) getItem(position);

        TextView amount = convertView.findViewById(R.id.amount);
        // The amount is made positive, rounded to a whole number and grouped with US separators.
        // For example, -1234.6 becomes 1234.6, rounds to 1235 and shows as "1,235".
        amount.setText(String.format(Locale.US, "%,d", Math.round(Math.abs(coinTransaction.getAmount()))));

        TextView reason = convertView.findViewById(R.id.reason);
        reason.setText(coinTransaction.getReason());

        TextView date = convertView.findViewById(R.id.date);
        date.setText(Utils.humanReadable(coinTransaction.getTimestamp()));

        // Zero counts as income and is coloured green. Both branches set both colours, so a
        // recycled row never keeps the colour of its previous transaction.
        if (coinTransaction.getAmount() < 0.00) {
            amount.setTextColor(ContextCompat.getColor(context, R.color.expense_red));
            reason.setTextColor(ContextCompat.getColor(context, R.color.expense_red));
        } else {
            amount.setTextColor(ContextCompat.getColor(context, R.color.income_green));
            reason.setTextColor(ContextCompat.getColor(context, R.color.income_green));
        }

        return convertView;
    }
}
