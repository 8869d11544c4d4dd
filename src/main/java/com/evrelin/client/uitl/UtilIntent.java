/*
 * Starts activities, with optional Bundle extras, and applies a transition animation right after
 * startActivity, startActivityForResult or finish. The four static animation ids are shared
 * defaults that callers assign; at 0 they request no animation.
 */
package com.evrelin.client.uitl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UtilIntent {

	/**
	 * Default enter and exit animation resource ids, used for starting screens; mutable static
	 * state shared by every caller.
	 */
	public static int INTENT_DEFAULT_ENTER_ANIM;
	public static int INTENT_DEFAULT_EXIT_ANIM;
	public static int FINISH_DEFAULT_ENTER_ANIM;
	public static int FINISH_DEFAULT_EXIT_ANIM;

	public static void intentDIY(Activity activity, Class<?> classes) {
		intentDIY(activity, classes, null, INTENT_DEFAULT_ENTER_ANIM, INTENT_DEFAULT_EXIT_ANIM);
	}

	public static void intentDIY(Activity activity, Class<?> classes, int inAnim, int outAnim) {
		intentDIY(activity, classes, null, inAnim, outAnim);
	}

	public static void intentDIY(Activity activity, Class<?> classes, Bundle bundle) {
		intentDIY(activity, classes, bundle, INTENT_DEFAULT_ENTER_ANIM, INTENT_DEFAULT_EXIT_ANIM);
	}

	public static void intentDIY(Activity activity, Class<?> classes, Bundle bundle, int inAnim, int outAnim) {
		activity.startActivity(intent(activity, classes, bundle));
		// overridePendingTransition has to follow startActivity or finish to affect that
		// transition, so the order of these two calls matters.
		activity.overridePendingTransition(inAnim, outAnim);
	}

	public static void intentResultDIY(Activity activity, Class<?> classes, int requestCode) {
		intentResultDIY(activity, classes, null, requestCode);
	}

	public static void intentResultDIY(Activity activity, Class<?> classes, Bundle bundle, int requestCode) {
		activity.startActivityForResult(intent(activity, classes, bundle), requestCode);
		// Result starts always use the default start animations; no overload takes custom ones.
		activity.overridePendingTransition(INTENT_DEFAULT_ENTER_ANIM, INTENT_DEFAULT_EXIT_ANIM);
	}

	/**
	 * Closes the activity and plays the FINISH_ defaults.
	 */
	public static void finishDIY(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(FINISH_DEFAULT_ENTER_ANIM, FINISH_DEFAULT_EXIT_ANIM);
	}

	private static Intent intent(Activity activity, Class<?> classes, Bundle bundle) {
		Intent intent = new Intent(activity, classes);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}
}
