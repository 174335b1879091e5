/*
 * Runs a text dialogue with a conversational agent. onCreate configures the shared AgentConfig
 * singleton with in-memory storage, a one-entry dialogue map and a knowledge base factory, then
 * obtains the active agent. startDialogue loads the user's step, coin and game figures into the
 * agent's variable store and starts the dialogue. Each AgentMessage the agent returns is rendered
 * by loadMessage as a statement plus one button per reply, and pressing a reply feeds its id back
 * through progressDialogue, whose answer is rendered the same way. Every button press shares the
 * lastClick token and a 200 ms delayed post, so only the latest press within that window takes
 * effect.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.agent.Agent;
import gr.valvorix.msa.goalmainapp.agent.AgentConfig;
import gr.valvorix.msa.goalmainapp.agent.AgentManager;
import gr.valvorix.msa.goalmainapp.agent.android.AgentDataSource;
import gr.valvorix.msa.goalmainapp.agent.android.KnowledgeBaseGoalFactory;
import gr.valvorix.msa.goalmainapp.agent.exception.DatabaseException;
import gr.valvorix.msa.goalmainapp.agent.execution.YarnVariableStore;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.MemoryDataControllerFactory;
import gr.valvorix.msa.goalmainapp.agent.model.YarnDialogueDescription;
import gr.valvorix.msa.goalmainapp.agent.protocol.AgentMessage;
import gr.valvorix.msa.goalmainapp.agent.protocol.ReplyMessage;
import gr.valvorix.msa.goalmainapp.agent.protocol.ReplyMessageAutoForward;
import gr.valvorix.msa.goalmainapp.agent.protocol.ReplyMessageBasic;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentActivity extends AppCompatActivity
{
	/**
	 * Set in onCreate; it stays null if fetching the active agent fails, and in that case the
	 * dialogue is never started.
	 */
	private Agent agent;

	private Handler handler;
	/**
	 * Token of the most recent button press. Each press replaces it with a fresh object, and the
	 * delayed task compares by identity to drop older presses.
	 */
	private Object lastClick = null;

	private TextView statementView;
	private LinearLayout replyContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
		setContentView(R.layout.rrd_activity_agent);

		// Initialize some useful things
		handler = new Handler();

		// Use our own data controller factory (in memory), dialogue name map and knowledge base factory
		AgentConfig agentConfig = AgentConfig.getInstance();

		// The singleton is fully configured before the AgentManager is created and asked for the
		// agent.
		agentConfig.setDataControllerFactory(new MemoryDataControllerFactory());
		agentConfig.setDialogueNameMap(createDialogueNameMap());
		agentConfig.setKnowledgeBaseFactory(new KnowledgeBaseGoalFactory());

		AgentManager agentManager = new AgentManager();

		Map<String, String> dialogues;
		try{
			// Either lookup can fail. On both exception types the error is shown and onCreate
			// returns before binding views or starting the dialogue, so the screen stays without a
			// conversation.
			agent = agentManager.getActiveAgent("goalAccount", "goalUser");
			dialogues = agent.getAvailableDialogues();
		} catch (DatabaseException e)
		{
			showDatabaseException(e);
			return;
		}
		catch (IOException e)
		{
			showDatabaseException(e);
			return;
		}
		// Lists the available dialogues as name and value in the log; the map is not otherwise
		// used here.
		logger.info("Dialogues: " + dialogues.size());
		for (String name : dialogues.keySet())
		{
			logger.info("Dialogue: " + name + ": " + dialogues.get(name));
		}

		statementView = (TextView)findViewById(R.id.statement);
		replyContainer = (LinearLayout)findViewById(R.id.replies);

		Button goodbyeBtn = (Button)findViewById(R.id.goodbye);
		goodbyeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onGoodbyeClick();
			}
		});

		// Runs last, after statementView and replyContainer are bound, because loadMessage writes
		// into them.
		startDialogue();
	}

	private void showDatabaseException(Exception e)
	{
		Log.e(getClass().getSimpleName(), "Unexpected error: " + e.getMessage(), e);
		Toast.makeText(this, R.string.rrd_agent_unexpected_error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A LinkedHashMap keeps insertion order. The key default-dialogue is the same name that
	 * startDialogue passes to agent.startDialogue.
	 */
	private Map<String, YarnDialogueDescription> createDialogueNameMap()
	{
		Map<String, YarnDialogueDescription> descriptions = new LinkedHashMap<String, YarnDialogueDescription>();

		// Re-use the existing name map for yarn dialogues; only one dialogue is used here
		descriptions.put("default-dialogue", new YarnDialogueDescription("default-dialogue", "goal", "en", "Default"));

		return descriptions;
	}

	private void startDialogue()
	{
		AgentDataSource agentDataSource = new AgentDataSource((GoalApp)getApplication());
		// Every figure is stored as a string tagged EXTERNAL, and all of them are written before
		// agent.startDialogue is called below.
		YarnVariableStore variableStore = agent.getVariableStore();

		// Here we "ask" for data that are available in the user application
		int steps_today = agentDataSource.getStepCountToday();
		int coins_last_week = agentDataSource.getCoinsEarnedPastWeek();
		int stepgoal_achieved_last_week = agentDataSource.getStepGoalAchievedPastWeek();
		int gamePoints_past_week = agentDataSource.getGamePointsEarnedPastWeek();
		int stepgoal_today = agentDataSource.getStepGoalToday();
		int stepgoal_tomorrow = agentDataSource.getStepGoalTomorrow();

		// Then all these data are saved in a variableStore
		variableStore.setValue("Goalsteps_today", Integer.toString(steps_today), YarnVariableStore.VariableSource.EXTERNAL);
		variableStore.setValue("Coinsearnedlastweek", Integer.toString(coins_last_week), YarnVariableStore.VariableSource.EXTERNAL);
		variableStore.setValue("Goalsteps_achieved_lastweek", Integer.toString(stepgoal_achieved_last_week), YarnVariableStore.VariableSource.EXTERNAL);
		variableStore.setValue("Weekgame_points", Integer.toString(gamePoints_past_week), YarnVariableStore.VariableSource.EXTERNAL);
		// Remaining steps never go negative. With a goal of 10000, 4000 steps walked gives 6000,
		// while 12500 walked gives 0 rather than -2500.
		variableStore.setValue("Goalsteps_left", Integer.toString(Math.max(0, stepgoal_today - steps_today)), YarnVariableStore.VariableSource.EXTERNAL);
		variableStore.setValue("Stepgoal_tomorrow", Integer.toString(stepgoal_tomorrow), YarnVariableStore.VariableSource.EXTERNAL);

		// In order to avoid complex if statements on yarn we add also some variables that are logical assumptions on some others
		variableStore.setValue("Goalsteps_gt0", Integer.toString(steps_today > 0 ? 1 : 0), YarnVariableStore.VariableSource.EXTERNAL);
		// Each flag is stored as "1" or "0". For example, 3 goal days last week gives "1" and 2
		// gives "0"; coins and game points use the thresholds 1000 and 2000 in the same way.
		variableStore.setValue("Goalsteps_achieved_lastweek_ge3", Integer.toString(stepgoal_achieved_last_week >= 3 ? 1 : 0), YarnVariableStore.VariableSource.EXTERNAL);
		variableStore.setValue("Coinsearnedlastweek_ge1000", Integer.toString(coins_last_week >= 1000 ? 1 : 0), YarnVariableStore.VariableSource.EXTERNAL);
		variableStore.setValue("Weekgame_points_ge2000", Integer.toString(gamePoints_past_week >= 2000 ? 1 : 0), YarnVariableStore.VariableSource.EXTERNAL);


		AgentMessage msg;
		try{
			msg = agent.startDialogue("default-dialogue");
		}
		catch (DatabaseException e)
		{
			showDatabaseException(e);
			return;
		}
		catch (IOException e)
		{
			showDatabaseException(e);
			return;
		}
		// Reached only when startDialogue returned a message rather than throwing.
		loadMessage(msg);
	}

	private void loadMessage(AgentMessage msg)
	{
		statementView.setText(msg.getStatement());
		statementView.invalidate();

		// Old reply buttons are cleared first, so only the replies of the current message are
		// shown.
		replyContainer.removeAllViews();
		for (final ReplyMessage reply : msg.getReplies())
		{
			switch (reply.getReplyType())
			{
				case BASIC: addBasicReply((ReplyMessageBasic)reply); break;
				case AUTOFORWARD: addAutoForwardReply((ReplyMessageAutoForward)reply); break;
				default:
					// Any reply type other than BASIC and AUTOFORWARD aborts rendering with an
					// unchecked exception, leaving in place the buttons added so far.
					throw new RuntimeException("Reply type not supported: " + reply.getReplyType());
			}
		}
	}

	private void addBasicReply(final ReplyMessageBasic reply)
	{
		// Inflated with attachToRoot false so the container's layout params apply, while the
		// button itself is added explicitly below.
		final Button button = (Button)LayoutInflater.from(this).inflate(R.layout.rrd_view_agent_reply_button, replyContainer, false);
		button.setText(reply.getStatement());

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBasicReplyClick(reply);
			}
		});

		replyContainer.addView(button);
	}

	private void addAutoForwardReply(final ReplyMessageAutoForward reply)
	{
		Button button = (Button)LayoutInflater.from(this).inflate(R.layout.rrd_view_agent_reply_button, replyContainer, false);
		// Auto-forward replies show a fixed continue label instead of reply text, but they still
		// advance the dialogue by reply id, just like basic replies.
		button.setText(R.string.rrd_agent_continue);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onAutoForwardReplyClick(reply);
			}
		});

		replyContainer.addView(button);
	}

	private void onBasicReplyClick(final ReplyMessageBasic reply)
	{
		// We use a delayed post so that only the last of several quick clicks is handled

		this.lastClick = new Object();
		final Object click = this.lastClick;

		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				doBasicReplyClick(click, reply);
			}
		}, 200);
	}

	private void doBasicReplyClick(Object click, ReplyMessageBasic reply)
	{
		// Example: press A at 0 ms and B at 100 ms. A's task at 200 ms sees that lastClick holds
		// B's token and returns, and B's task at 300 ms progresses the dialogue. A goodbye press
		// also replaces the token, so it cancels a pending reply.
		if (click != this.lastClick)
		{
			return;
		}

		AgentMessage msg;
		try
		{
			// The chosen reply id moves the dialogue on, and the returned message replaces the
			// current statement and buttons.
			msg = agent.progressDialogue(reply.getReplyId());
		}
		catch (DatabaseException e)
		{
			showDatabaseException(e);
			return;
		}
		catch (IOException e)
		{
			showDatabaseException(e);
			return;
		}
		loadMessage(msg);
	}

	private void onAutoForwardReplyClick(final ReplyMessageAutoForward reply)
	{
		// Same debounce as for basic replies, using the single shared lastClick token.
		this.lastClick = new Object();
		final Object click = this.lastClick;

		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				doAutoForwardReplyClick(click, reply);
			}
		}, 200);
	}

	private void doAutoForwardReplyClick(Object click, ReplyMessageAutoForward reply)
	{
		if (click != this.lastClick)
		{
			return;
		}

		AgentMessage msg;
		try
		{
			msg = agent.progressDialogue(reply.getReplyId());
		}
		catch (DatabaseException e)
		{
			showDatabaseException(e);
			return;
		}
		catch (IOException e)
		{
			showDatabaseException(e);
			return;
		}
		loadMessage(msg);
	}

	private void onGoodbyeClick()
	{
		// Shares the token with reply presses, so a reply pressed within 200 ms after goodbye
		// cancels the goodbye, and the other way round.
		this.lastClick = new Object();
		final Object click = this.lastClick;

		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				doGoodbyeClick(click);
			}
		}, 200);
	}

	private void doGoodbyeClick(Object click)
	{
		if (click != this.lastClick)
		{
			return;
		}
		// Closes the screen without calling anything on the agent.
		finish();
	}
}
