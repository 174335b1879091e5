/*
 * Tracks one user's standing in one task: a display name built from the user's name parts, invitee
 * and subscriber flags, progress, and a prize and winner flag taken from the task's prize list. A
 * new instance starts as an invitee with no reward. subscribe and unSubscribe flip the two flags
 * together, and reward only has an effect on subscribers.
 */
package gr.valvorix.msa.goalmainapp.pojo;

import gr.valvorix.msa.goalmainapp.entities.PublicUser;
import gr.valvorix.msa.goalmainapp.entities.Task;

public class UserOfTask {

    private Task task;
    private PublicUser publicUser;

    private String displayName;

    private boolean invitee;
    private boolean subscriber;
    private boolean winner;

    private int reward;
    private int progress;

    /**
     * Leaves task, publicUser and displayName null, every flag false and both ints 0.
     */
    public UserOfTask() {
    }

    /**
     * Joins the non-empty name parts in the order first name, nickname in brackets, last name. For
     * example, first A, nickname B and last C give "A (B) C"; without a first name the result is
     * "B C"; with none of the three it is "Unknown user".
     */
    public UserOfTask(PublicUser publicUser, Task task) {
        this.task = task;
        this.publicUser = publicUser;
        this.displayName = "";
        if(publicUser.getFirstName() != null && !publicUser.getFirstName().equals("")) {
            this.displayName += publicUser.getFirstName();
            if(publicUser.getNickname() != null && !publicUser.getNickname().equals("")) {
                this.displayName += " (" + publicUser.getNickname() + ")";
            }
            if(publicUser.getLastName() != null && !publicUser.getLastName().equals("")) {
                this.displayName += " " + publicUser.getLastName();
            }
        } else if(publicUser.getNickname() != null && !publicUser.getNickname().equals("")) {
            this.displayName += publicUser.getNickname();
            if(publicUser.getLastName() != null && !publicUser.getLastName().equals("")) {
                this.displayName += " " + publicUser.getLastName();
            }
        } else if(publicUser.getLastName() != null && !publicUser.getLastName().equals("")) {
            this.displayName += publicUser.getLastName();
        } else {
            this.displayName = "Unknown user";
        }
        this.invitee = true;
        this.subscriber = false;
        this.winner = false;
        this.reward = 0;
        this.progress = 0;
    }

    // position is 1-based; the prize for it is taken from the task's comma-separated prize list
    public void reward(int position) {
        // Non-subscribers keep their current reward and winner flag unchanged.
        if(!this.subscriber) return;
        // For example, prizes "50,30,10" and position 2 give a reward of 30, while position 4 is
        // past the list and returns without changes.
        String[] prizes = task.getPrizes().split(",");
        if(position > prizes.length) return;
        // Only first place sets winner, and a later call for another position does not clear it;
        // removeReward does.
        if(position == 1) this.winner = true;
        this.reward = Integer.parseInt(prizes[position - 1]);
    }

    /**
     * Resets both reward and winner but leaves the subscription flags as they are.
     */
    public void removeReward() {
        this.reward = 0;
        this.winner = false;
    }

    /**
     * Keeps invitee and subscriber as opposites; unSubscribe reverses both.
     */
    public void subscribe() {
        this.invitee = false;
        this.subscriber = true;
    }

    /**
     * Leaves any reward and winner flag in place; removeReward clears those separately.
     */
    public void unSubscribe() {
        this.subscriber = false;
        this.invitee = true;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getReward() {
        return reward;
    }

    public boolean isWinner() {
        return winner;
    }

    public boolean isSubscriber() {
        return subscriber;
    }

    public boolean isInvitee() {
        return invitee;
    }

    public Task getTask() {
        return task;
    }

    public PublicUser getPublicUser() {
        return publicUser;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stored as given; nothing here bounds the value or links it to the reward.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "UserOfTask{" +
                "displayName='" + displayName + '\'' +
                ", reward=" + reward +
                ", progress=" + progress +
                ", winner=" + winner +
                ", subscriber=" + subscriber +
                ", invitee=" + invitee +
                ", task=" + task +
                ", publicUser=" + publicUser +
                '}';
    }
}
