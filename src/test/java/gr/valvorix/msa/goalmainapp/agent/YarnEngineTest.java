/*
 * Unit tests of the Yarn dialogue engine. One drives a whole Agent through a dialogue with
 * conditions, numeric input and a link into another dialogue, checking messages, the user model
 * and the interaction log. Two more check that parsing rejects a link to a missing node and that
 * starting a line with an unset variable fails. The last walks every node reachable in the shipped
 * default dialogue. AgentConfig is a shared singleton, so the first test configures it before
 * calling getActiveAgent.
 */
package gr.valvorix.msa.goalmainapp.agent;

import gr.valvorix.msa.goalmainapp.agent.android.KnowledgeBaseGoalFactory;
import gr.valvorix.msa.goalmainapp.agent.exception.YarnInvalidNodeLinkException;
import gr.valvorix.msa.goalmainapp.agent.exception.YarnUnknownVariableException;
import gr.valvorix.msa.goalmainapp.agent.execution.ActiveYarnDialogue;
import gr.valvorix.msa.goalmainapp.agent.execution.DefaultYarnVariableStore;
import gr.valvorix.msa.goalmainapp.agent.execution.YarnVariableStore;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.MemoryDataControllerFactory;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.LoggedInteraction;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.UserModel;
import gr.valvorix.msa.goalmainapp.agent.model.YarnDialogue;
import gr.valvorix.msa.goalmainapp.agent.model.YarnDialogueDescription;
import gr.valvorix.msa.goalmainapp.agent.model.YarnNode;
import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointerInternal;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReply;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReplyAutoForward;
import gr.valvorix.msa.goalmainapp.agent.model.reply.YarnReplyBasic;
import gr.valvorix.msa.goalmainapp.agent.parser.YarnParser;
import gr.valvorix.msa.goalmainapp.agent.protocol.AgentMessage;
import gr.valvorix.msa.goalmainapp.agent.protocol.AgentMessageFactory;
import gr.valvorix.msa.goalmainapp.agent.protocol.MultimediaMessageImage;
import gr.valvorix.msa.goalmainapp.agent.protocol.ReplyMessageBasic;
import gr.valvorix.msa.goalmainapp.agent.protocol.ReplyMessageInput;
import gr.valvorix.msa.goalmainapp.agent.protocol.ReplyType;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class YarnEngineTest {

    @Test
    public void agentRunsDialogueThroughConditionsInputAndExternalLink() throws Exception {
        // The engine-test run ends in default-dialogue, so both names must be registered with
        // their descriptions; LinkedHashMap keeps them in insertion order.
        Map<String, YarnDialogueDescription> dialogues = new LinkedHashMap<>();
        dialogues.put("engine-test", new YarnDialogueDescription("engine-test", "test", "en", "Test"));
        dialogues.put("default-dialogue", new YarnDialogueDescription("default-dialogue", "goal", "en", "Default"));
        // Set before getActiveAgent, which creates the agent from this configuration.
        AgentConfig.getInstance().setDataControllerFactory(new MemoryDataControllerFactory());
        AgentConfig.getInstance().setDialogueNameMap(dialogues);
        AgentConfig.getInstance().setKnowledgeBaseFactory(new KnowledgeBaseGoalFactory());
        Agent agent = new AgentManager().getActiveAgent("account", "user");
        YarnVariableStore store = agent.getVariableStore();
        // At 1200 the activity variables make the final default-dialogue statement mention 1200
        // coins.
        storeAgentActivityVariables(store, 1200);
        store.setValue("Visits", "0", YarnVariableStore.VariableSource.EXTERNAL);
        store.setValue("Name", "Anna", YarnVariableStore.VariableSource.EXTERNAL);
        store.setValue("Goal", "8000", YarnVariableStore.VariableSource.EXTERNAL);

        // The set inside the first branch doesn't switch that branch off; the reply guarded by
        // $Visits > 5 is left out.
        AgentMessage message = agent.startDialogue("engine-test");
        assertEquals("Welcome, Anna!", message.getStatement());
        assertEquals("Coach", message.getSpeaker());
        assertEquals("coach_wave", ((MultimediaMessageImage) message.getMultimedia()).getResourceName());
        assertEquals(1, message.getReplies().size());
        // The dialogue's set raises Visits to 1 and records it in the user model; Goal came only
        // from the external store, so the user model has no entry for it.
        UserModel userModel = agent.getKnowledgeBase().getUserModel();
        assertEquals("1", userModel.getUserVariable("Visits").getUserVariableValue());
        assertNull(userModel.getUserVariable("Goal"));

        message = agent.progressDialogue(message.getReplies().get(0).getReplyId());
        assertEquals("Your goal is 8000 steps.", message.getStatement());
        ReplyMessageInput input = (ReplyMessageInput) message.getReplies().get(0);
        assertEquals(ReplyType.NUMERICINPUT, input.getReplyType());
        assertEquals("I walked", input.getBeforeStatement());
        assertEquals("steps", input.getAfterStatement());
        assertEquals(50000, input.getMax());

        agent.storeReplyInput(input.getReplyId(), "9000");
        message = agent.progressDialogue(input.getReplyId());
        assertEquals("You reached it with 9000 steps!", message.getStatement());
        List<LoggedInteraction> log = agent.getKnowledgeBase().getInteractionModel().getLoggedInteractions();
        // log.size() - 2 reads the entry just before the latest one.
        assertEquals("I walked 9000 steps", log.get(log.size() - 2).getStatement());
        assertEquals(ReplyType.AUTOFORWARD, message.getReplies().get(0).getReplyType());

        message = agent.progressDialogue(message.getReplies().get(0).getReplyId());
        assertEquals("Anything else?", message.getStatement());
        // The second reply ends the dialogue; the test follows the first, which leads out of
        // engine-test.
        assertTrue(((ReplyMessageBasic) message.getReplies().get(1)).getEndsDialogue());

        // Following it switches to default-dialogue at node Week and records engine-test as
        // completed.
        message = agent.progressDialogue(message.getReplies().get(0).getReplyId());
        assertEquals("default-dialogue", agent.getActiveYarnDialogue().getDialogueName());
        assertEquals("Week", agent.getActiveYarnDialogue().getCurrentNode().getTitle());
        assertTrue(message.getStatement().contains("earned 1200 coins"));
        assertEquals(Collections.singletonList("engine-test"), agent.getKnowledgeBase().getUserModel().getCompletedDialogues());
    }

    @Test(expected = YarnUnknownVariableException.class)
    public void unknownVariableFails() throws Exception {
        // $Nobody has no value in an empty store; parsing succeeds and the failure comes when the
        // start node's text is evaluated.
        ActiveYarnDialogue dialogue = new ActiveYarnDialogue(parse("title: Start\n---\nCoach: Hello $Nobody\n===\n"));
        dialogue.setYarnVariableStore(new DefaultYarnVariableStore());
        dialogue.startDialogue();
    }

    @Test(expected = YarnInvalidNodeLinkException.class)
    public void linkToMissingNodeFails() throws Exception {
        // Parsing alone fails, because the link names a node that the text does not define.
        parse("title: Start\n---\nCoach: Hello\n[[Go on|Nowhere]]\n===\n");
    }

    /**
     * Visits every node the shipped dialogue reaches, with and without activity data: each must
     * read its variables, say something, and offer only replies that AgentActivity can show and
     * follow within the dialogue.
     */
    @Test
    public void defaultDialogueRunsOnAgentActivityVariables() throws Exception {
        // Runs with no activity and with 5000, so both sides of each flag the dialogue tests are
        // taken.
        for (int value : new int[] {0, 5000}) {
            YarnVariableStore store = new DefaultYarnVariableStore();
            storeAgentActivityVariables(store, value);
            ActiveYarnDialogue dialogue = new ActiveYarnDialogue(new YarnParser().createYarnDialogue(
                    getClass().getClassLoader().getResourceAsStream("dialogues/goal/en/default-dialogue.yarn.txt"), "default-dialogue"));
            dialogue.setYarnVariableStore(store);

            Deque<YarnNode> toVisit = new ArrayDeque<>();
            // Depth-first walk on an explicit stack; visited is keyed by node title, so loops in
            // the dialogue end the walk instead of repeating.
            toVisit.push(dialogue.startDialogue());
            Set<String> visited = new HashSet<>();
            while (!toVisit.isEmpty()) {
                YarnNode node = toVisit.pop();
                if (!visited.add(node.getTitle())) {
                    continue;
                }
                // Each node must give a non-empty statement once its variables are substituted.
                assertFalse(AgentMessageFactory.generateAgentMessage(node).getStatement().isEmpty());
                for (YarnReply reply : node.getBody().getReplies()) {
                    assertTrue(reply instanceof YarnReplyBasic || reply instanceof YarnReplyAutoForward);
                    // startDialogue(title) jumps to that node of the same dialogue; the cast
                    // requires every reply to point inside this dialogue.
                    toVisit.push(dialogue.startDialogue(((YarnNodePointerInternal) reply.getNodePointer()).getNodeTitle()));
                }
            }
        }
    }

    private static YarnDialogue parse(String text) throws YarnInvalidNodeLinkException {
        // The inline text is encoded as UTF-8 and parsed under the dialogue name "inline".
        return new YarnParser().createYarnDialogue(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), "inline");
    }

    /**
     * The variables AgentActivity stores before it starts default-dialogue, all counts set to
     * value and all flags to whether value is above 0.
     */
    private static void storeAgentActivityVariables(YarnVariableStore store, int value) {
        // Every count is set to the same value, e.g. 5000 gives "5000" for all six.
        for (String name : new String[] {"Goalsteps_today", "Coinsearnedlastweek", "Goalsteps_achieved_lastweek",
                "Weekgame_points", "Goalsteps_left", "Stepgoal_tomorrow"}) {
            store.setValue(name, Integer.toString(value), YarnVariableStore.VariableSource.EXTERNAL);
        }
        for (String flag : new String[] {"Goalsteps_gt0", "Goalsteps_achieved_lastweek_ge3",
                "Coinsearnedlastweek_ge1000", "Weekgame_points_ge2000"}) {
            // Each flag is "1" when the value is above 0, otherwise "0", so the run with 0 takes
            // every flag's false branch.
            store.setValue(flag, (value > 0) ? "1" : "0", YarnVariableStore.VariableSource.EXTERNAL);
        }
    }
}
