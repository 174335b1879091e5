/*
 * Mutable holder pairing a GoalApp with a caller string. Both fields have getters and setters, and
 * toString prints the app through its own toString.
 */
package gr.valvorix.msa.goalmainapp.pojo;

import gr.valvorix.msa.goalmainapp.GoalApp;

public class AppCaller {
    private GoalApp app;
    private String caller;

    public AppCaller(GoalApp app, String caller) {
        this.app = app;
        this.caller = caller;
    }

    public GoalApp getApp() {
        return app;
    }

    public void setApp(GoalApp app) {
        this.app = app;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    @Override
    public String toString() {
        return "AppCaller{" +
                "app=" + app +
                ", caller='" + caller + '\'' +
                '}';
    }
}
