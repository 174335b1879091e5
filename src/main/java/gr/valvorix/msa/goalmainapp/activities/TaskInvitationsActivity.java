/*
 * Lets the signed-in user choose who to invite to a task. It does this by picking users from the
 * locally stored public users or from a server search. onCreate builds the "known users" list from
 * the ObjectBox box and shows it. Typing three or more characters reveals a search button, which
 * asks GoalApp for a user list; the answer arrives later as a tagged UserListEvent. Tapping a row
 * adds that user to the invitee list taken from GoalApp and saves or refreshes the user in the
 * box. The invitees appear as chips in a flexbox, and tapping a chip removes that invitee.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.adapters.UserListAdapter;
import gr.valvorix.msa.goalmainapp.entities.PublicUser;
import gr.valvorix.msa.goalmainapp.entities.PublicUser_;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.eventbus.ErrorEvent;
import gr.valvorix.msa.goalmainapp.eventbus.UserListEvent;
import gr.valvorix.msa.goalmainapp.pojo.UserOfTask;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserListResponse;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskInvitationsActivity extends AppCompatActivity {

  private static final String TAG = TaskInvitationsActivity.class.getSimpleName();

  private FlexboxLayout inviteesFlexbox;
  private FloatingActionButton userSearch;
  private TextInputEditText userSearchTerm;
  private ListView userSearchResults;
  private TextView userSearchResultsLabel;
  private GoalApp goalApp;
  private User user;
  /**
   * ObjectBox store of public users; it is the source of knownUsers and is written when a user is
   * invited.
   */
  Box<PublicUser> publicUserBox;
  /**
   * Invitees shown as chips; chip order values are indexes into this list.
   */
  List<PublicUser> taskInvitees;
  /**
   * Rows from the latest search response only; cleared on each new response.
   */
  List<UserOfTask>  users;
  /**
   * Rows built from every stored PublicUser, with the signed-in user's entry relabelled "Me".
   */
  List<UserOfTask> knownUsers;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_task_invitations);

    setTitle(R.string.goal_invitations);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
    }

    goalApp = (GoalApp) getApplication();
    user = goalApp.getLoggedInUser();
    publicUserBox = goalApp.getPublicUserBox();
    knownUsers = new ArrayList<>();
    // The "Me" relabel only changes the loaded objects in memory; nothing is put back into the box
    // here.
    for (PublicUser storedUser : publicUserBox.getAll()) {
      if (storedUser.getUserId().equals(user.getUserId())) {
        storedUser.setFirstName("Me");
        storedUser.setLastName("");
        storedUser.setNickname("");
      }
      knownUsers.add(new UserOfTask(storedUser, null));
    }
    users = new ArrayList<>();

    inviteesFlexbox = findViewById(R.id.invitations_flexbox);

    userSearch = findViewById(R.id.search_user);
    userSearchTerm = findViewById(R.id.user_search_term);
    userSearchResults = findViewById(R.id.user_search_results);
    userSearchResultsLabel = findViewById(R.id.user_search_results_label);

    if (!knownUsers.isEmpty()) {
      userSearchResultsLabel.setVisibility(View.VISIBLE);
      userSearchResultsLabel.setText(getString(R.string.known_users));
      userSearchResults.setAdapter(new UserListAdapter(getBaseContext(), knownUsers));
      Utils.setListViewHeightBasedOnChildren(userSearchResults);
      userSearchResults.setVisibility(View.VISIBLE);
    }
    else {
      userSearchResultsLabel.setVisibility(View.GONE);
      userSearchResults.setVisibility(View.GONE);
    }

    userSearchTerm.addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void afterTextChanged(Editable s) {
        // search user button
        userSearch.setVisibility(s.length() > 2 ? View.VISIBLE : View.INVISIBLE);
        // Any edit to the term swaps the list back to known users, so earlier search results
        // disappear as soon as the user types again.
        if (!knownUsers.isEmpty()) {
          userSearchResultsLabel.setVisibility(View.VISIBLE);
          userSearchResultsLabel.setText(getString(R.string.known_users));
          userSearchResults.setAdapter(new UserListAdapter(getBaseContext(), knownUsers));
          Utils.setListViewHeightBasedOnChildren(userSearchResults);
          userSearchResults.setVisibility(View.VISIBLE);
        }
        else {
          userSearchResultsLabel.setVisibility(View.GONE);
          userSearchResults.setVisibility(View.GONE);
        }
      }
    });

    userSearchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // get user
        UserOfTask userOfTask = (UserOfTask) parent.getItemAtPosition(position);
        PublicUser user = userOfTask.getPublicUser();
        // Duplicates are detected with List.contains, which uses PublicUser's equals; tapping a
        // user who is already invited does nothing.
        if (!taskInvitees.contains(user)) {
          taskInvitees.add(user);
          updateTaskInvitees();

          // Looks up the stored copy by userId so an existing entry is updated in place instead of
          // a second entity being added for the same user.
          PublicUser publicUser = publicUserBox.query().equal(PublicUser_.userId, user.getUserId()).build().findFirst();
          if (publicUser == null) {
            publicUserBox.put(user);
          }
          // The signed-in user's entry carries the "Me" label in place of the names.
          else if (!user.getUserId().equals(TaskInvitationsActivity.this.user.getUserId())) {
            publicUser.setBirthday(user.getBirthday());
            publicUser.setGender(user.getGender());
            publicUser.setFirstName(user.getFirstName());
            publicUser.setLastName(user.getLastName());
            publicUser.setNickname(user.getNickname());
            publicUser.setPictureUrl(user.getPictureUrl());
            publicUserBox.put(publicUser);
          }
          // Rebuilds knownUsers from the box so the newly stored user is included. The list view
          // keeps its current adapter, so the change shows only when the text watcher next swaps
          // the adapter.
          knownUsers = new ArrayList<>();
          for (PublicUser storedUser : publicUserBox.getAll()) {
            if (storedUser.getUserId().equals(TaskInvitationsActivity.this.user.getUserId())) {
              storedUser.setFirstName("Me");
              storedUser.setLastName("");
              storedUser.setNickname("");
            }
            knownUsers.add(new UserOfTask(storedUser, null));
          }
        }
      }
    });

    userSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The reply comes back through onUserListEvent, which matches on this exact tag string, so
        // both strings must stay identical.
        goalApp.getUserList(userSearchTerm.getText().toString(), "User list for invitations"); // asynchronous...
      }
    });

    // Assigned after the listeners are set up; this is still in time because no click can be
    // delivered before onCreate returns.
    taskInvitees = goalApp.getTaskInvitees();
    updateTaskInvitees();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Subscribing only between onResume and onPause means user-list and error events are handled
    // only while this screen is in the foreground.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onPause() {
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  /**
   * MAIN thread mode lets the handler open dialogs directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onErrorEvent(ErrorEvent errorEvent) {
    // session id is invalid
    if (errorEvent.getMessage().equals("Invalid session id") || errorEvent.getMessage().equals("Missing session id")) {
      // Retries the login with the stored email and password; the outcome arrives through other
      // events, not here.
      goalApp.createSessionLoginUser(new SessionCreateUserLoginRequest(goalApp.getApplicationId(), goalApp.getApplicationToken(), user.getEmail(), user.getPassword()), "MainActivity re-login");
    }
    // user details are invalid
    if ((errorEvent.getMessage().equals("Invalid authentication information"))) {

      // Get new password
      AlertDialog.Builder alert = new AlertDialog.Builder(this);


      // Set up the input
      final EditText input = new EditText(this);
      // Specify the type of input expected; this, for example, sets the input as a password, and will mask the text
      input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      alert.setView(input);

      alert.setTitle(getString(R.string.prompt_new_password))
              .setMessage(getString(R.string.password_changed))
              .setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  String password = input.getText().toString();
                  // An empty or invalid password closes the dialog without sending anything. A
                  // valid one replaces the in-memory password before the retry.
                  if (!TextUtils.isEmpty(password) && Utils.isPasswordValid(password)) {
                    user.setPassword(password);
                    goalApp.createSessionLoginUser(new SessionCreateUserLoginRequest(goalApp.getApplicationId(), goalApp.getApplicationToken(), user.getEmail(), user.getPassword()), "MainActivity re-login");
                  }
                }
              }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          dialog.cancel();
        }
      })

              .setIcon(android.R.drawable.ic_dialog_alert)
              .show();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserListEvent(UserListEvent userListEvent) {
    // Events with any other tag are ignored.
    if (userListEvent.getTag().equals("User list for invitations")) {
      Log.i(TAG, "Getting user list for invitations");
      // Clearing first keeps results from earlier searches out of the new list.
      users.clear();
      for (UserListResponse userListResponse : userListEvent.getUserListResponses()) {
        PublicUser user = new PublicUser(userListResponse);  // creates a new PublicUser based on UserListResponse
        // Gives the signed-in user the same "Me" label used for known users.
        if (user.getUserId().equals(this.user.getUserId())) {
          user.setFirstName("Me");
          user.setLastName("");
          user.setNickname("");
        }
        this.users.add(new UserOfTask(user, null));
      }

      // The label is shown in both branches. When nothing is found, only the label text changes,
      // and the list view keeps whatever adapter it already had.
      userSearchResultsLabel.setVisibility(View.VISIBLE);

      // if search returns stuff
      if (!users.isEmpty()) {
        userSearchResults.setAdapter(new UserListAdapter(this, users));
        Utils.setListViewHeightBasedOnChildren(userSearchResults);
        userSearchResultsLabel.setText(getString(R.string.search_results));
        userSearchResults.setVisibility(View.VISIBLE);
      }
      // if not
      else {
        userSearchResultsLabel.setText(getString(R.string.nothing_found));
      }

    }
  }


  /**
   * Rebuilds every chip from taskInvitees, so any change to that list must be followed by a call
   * here to keep the chips and their indexes in step.
   */
  private void updateTaskInvitees() {
    inviteesFlexbox.removeAllViews();
    // p is 2dp converted to pixels and truncated to int. For example, at density 3.0, p = 6, so
    // chips get 12px horizontal and 6px vertical padding and 6px margins.
    int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    if (taskInvitees.size() > 0) {
      for (int i = 0; i < taskInvitees.size(); i++) {

        PublicUser user = taskInvitees.get(i);
        TextView chip = new TextView(this);
        chip.setBackgroundColor(Color.CYAN);

        String text;
        // Label rules: "Me" for the signed-in user; otherwise the first name, then " (nickname)"
        // and " last name" if present, so Ann/Annie/Lee gives "Ann (Annie) Lee". Without a first
        // name it is the nickname plus last name, and failing both it is the last name alone.
        if (this.user.getUserId().equals(user.getUserId())) {
          text = "Me";
        }
        else if (!TextUtils.isEmpty(user.getFirstName())) {
          text = "" + user.getFirstName();
          if (!TextUtils.isEmpty(user.getNickname())) {
            text += " (" + user.getNickname() + ")";
          }
          if (!TextUtils.isEmpty(user.getLastName())) {
            text += " " + user.getLastName();
          }
        }
        else if (!TextUtils.isEmpty(user.getNickname())) {
          text = "" + user.getNickname();
          if (!TextUtils.isEmpty(user.getLastName())) {
            text += " " + user.getLastName();
          }
        }
        else {
          text = "" + user.getLastName();
        }

        chip.setText(text);
        chip.setPadding(2 * p, p, 2 * p, p);
        chip.setTextSize(12);
        inviteesFlexbox.addView(chip);
        // Layout params are read after addView because the chip has none until the FlexboxLayout
        // supplies its own type.
        FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) chip.getLayoutParams();
        // The order value also keeps the chips displayed in list order.
        params.setOrder(i);
        params.width = FlexboxLayout.LayoutParams.WRAP_CONTENT;
        params.height = FlexboxLayout.LayoutParams.WRAP_CONTENT;
        params.setMargins(p, p, p, p);
        chip.setLayoutParams(params);

        chip.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) v.getLayoutParams();
            // getOrder() returns an int, so this removes by position. It relies on each chip's
            // order being its index in taskInvitees (set above). The rebuild below restores that
            // match after the list shifts.
            taskInvitees.remove(params.getOrder());
            updateTaskInvitees();
          }
        });
      }
    }
    else {
      // creates new text view for content
      TextView chip = new TextView(this);
      chip.setBackgroundColor(Color.LTGRAY);
      chip.setText(R.string.none);
      chip.setPadding(2 * p, p, 2 * p, p);
      chip.setTextSize(12);
      inviteesFlexbox.addView(chip);
      // set params
      FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) chip.getLayoutParams();
      params.setOrder(0);
      params.width = FlexboxLayout.LayoutParams.WRAP_CONTENT;
      params.height = FlexboxLayout.LayoutParams.WRAP_CONTENT;
      params.setMargins(p, p, p, p);
      chip.setLayoutParams(params);
    }
  }


  /**
   * Makes the Up arrow enabled in onCreate act like Back; returning true marks the navigation as
   * handled.
   */
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  public void onBackPressed() {
    super.onBackPressed();
  }
}
