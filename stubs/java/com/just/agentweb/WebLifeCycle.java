/*
 * Stand-in for AgentWeb's com.just.agentweb.WebLifeCycle (AgentWeb for the X5 engine can't be had):
 * the web view follows the activity's life cycle.
 */
package com.just.agentweb;

public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
