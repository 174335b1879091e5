package gr.valvorix.msa.goalmainapp.pojo;

import java.util.Date;

/**
 * One row of a summary: a period's value, its goal, and delta, the change from the period before.
 */
public class SummaryItem {

    private Date date;
    private float value;
    private float goal;
    private float delta;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getGoal() {
        return goal;
    }

    public void setGoal(float goal) {
        this.goal = goal;
    }

    public float getDelta() {
        return delta;
    }

    public void setDelta(float delta) {
        this.delta = delta;
    }
}
