/*
 * Loads the tasks whose subscriber flag is set and whose status is "Awarded", newest start date
 * first, and shows them in a divided vertical RecyclerView. Tapping a row opens
 * TaskSubscribeActivity for that task as a read-only, non-invitation view.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.adapters.TasksRecyclerAdapter;
import gr.valvorix.msa.goalmainapp.entities.Task;
import gr.valvorix.msa.goalmainapp.entities.Task_;

import java.util.List;

public class TasksListActivity extends AppCompatActivity {

    private TasksRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private List<Task> tasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_list);
        setTitle(getString(R.string.past_tasks));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // The query runs once in onCreate, so the list does not refresh when the user returns from
        // a detail screen. No matching tasks gives an empty list.
        tasks = ((GoalApp) getApplication()).getTaskBox().query().equal(Task_.subscriber, true).
                equal(Task_.status, "Awarded").orderDesc(Task_.startDateTime).build().find();

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new TasksRecyclerAdapter(tasks, ((GoalApp) getApplication()).getLoggedInUser());
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TasksListActivity.this, TaskSubscribeActivity.class);
                ViewGroup rLayout = (ViewGroup) v;

                // The task id is read from the tag of the tapped row's third child. This depends
                // on the adapter's row layout keeping a String tag at index 2.
                intent.putExtra(TaskSubscribeActivity.EXTRA_TASK_ID, (String) rLayout.getChildAt(2).getTag());
                intent.putExtra(TaskSubscribeActivity.EXTRA_IS_INVITATION, false);
                // Passing true here while the task is "Awarded" makes TaskSubscribeActivity title
                // the list Winners and mark them. It also hides the pending-delete button and
                // skips manual winner editing.
                intent.putExtra(TaskSubscribeActivity.EXTRA_IS_CREATED, true);

                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like back. Returning true reports the event as handled.
        onBackPressed();
        return true;
    }

}
