/*
 * Mutable holder for weekly game figures: a type string plus three ints for weekly score, weekly
 * goal and number of games. The class only stores these values; it computes nothing from them, and
 * toString lists all four.
 */
package gr.valvorix.msa.goalmainapp.pojo;

public class GameGoalProgress {

    private String type;
    private int weeklyScore;
    private int weeklyGoal;
    private int numberOfGames;

    /**
     * Leaves type null and the three ints at 0, ready for the setters to fill in.
     */
    public GameGoalProgress() {
    }

    /**
     * Copies the four values as given; nothing checks that the score, goal or game count are
     * non-negative.
     */
    public GameGoalProgress(String type, int weeklyScore, int weeklyGoal, int numberOfGames) {
        this.type = type;
        this.weeklyScore = weeklyScore;
        this.weeklyGoal = weeklyGoal;
        this.numberOfGames = numberOfGames;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWeeklyScore() {
        return weeklyScore;
    }

    public void setWeeklyScore(int weeklyScore) {
        this.weeklyScore = weeklyScore;
    }

    public int getWeeklyGoal() {
        return weeklyGoal;
    }

    public void setWeeklyGoal(int weeklyGoal) {
        this.weeklyGoal = weeklyGoal;
    }

    public int getNumberOfGames() {
        return numberOfGames;
    }

    public void setNumberOfGames(int numberOfGames) {
        this.numberOfGames = numberOfGames;
    }

    @Override
    public String toString() {
        return "GameGoalProgress{" +
                "type='" + type + '\'' +
                ", weeklyScore=" + weeklyScore +
                ", weeklyGoal=" + weeklyGoal +
                ", numberOfGames=" + numberOfGames +
                '}';
    }
}
