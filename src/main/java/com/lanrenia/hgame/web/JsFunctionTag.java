/*
 * Constant tag strings for the show-action-bar and full-screen commands.
 */
package com.lanrenia.hgame.web;

public class JsFunctionTag {

	public static final String SHOW_ACTIONBAR = "showActionBar";

	public static final String FULLSCREEN = "fullScreen";

}
