package com.ralsalia.android.push;

import android.app.Activity;

/**
 * Push api for app developer to use
 *
 */
public interface IPush {

	/**
	 * must be call after any Activity's onCreate method
	 * @param activity
	 */
	void onActivityCreate(Activity activity);

	/**
	 * init Jpush
	 */
	void onApplicationCreate();

	void onApplicationCreate(String appKey);

	/**
	 * init jpush
	 */
	void init(String root);

	/**Tag Aliasapi begin **/

	void addTag(String... tags);

	void getTag();

	void deleteTag(String... tags);

	void addAlias(String alias, String appName);

	void deleteAlias(String alias, String appName);


	/**Tag Aliasapi end **/



	/**Notification notification Start**/

	void showCardMessage(Activity activity, String richpushCallback);

	/**Notification notification End**/





	void enable();

	void disable();
}
